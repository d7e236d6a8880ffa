/** Stand-in for ExoPlayer's Util: the user agent string. */
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class Util {
    private Util() {
    }

    /** appName/versionName (Linux;Android release) ExoPlayerStandIn */
    public static String getUserAgent(Context context, String appName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        // Ends in a fixed tag where ExoPlayer appends its library version.
        return appName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerStandIn";
    }
}

/** Stand-in for the ad SDK's remote config: no network, values come from its own prefs file only. */
package com.zjsoft.baseadlib.config;

import android.content.Context;

public class RemoteConfig {
    private static final String PREFS_NAME = "zjsoft_remote_config";

    /** The stored value for key, else def (also for a null context). */
    public static String getString(Context context, String key, String def) {
        if (context == null) {
            return def;
        }
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, def);
    }
}

/** Stand-in for the ad SDK's event log: writes to android.util.Log, sends nothing. */
package com.zjsoft.c;

import android.content.Context;
import android.util.Log;

public class b_2 {
    private static final String TAG = "AdEvent";

    public static void a(Context context, String category, String event) {
        Log.i(TAG, category + ": " + event);
    }
}

/** Stand-in for the ad SDK's settings store: its own SharedPreferences file, nothing else. */
package com.zjsoft.baseadlib.b;

import android.content.Context;
import android.content.SharedPreferences;

public class a_2 {
    private static final String PREFS_NAME = "zjsoft_ad_sdk";
    private static final String KEY_CONFIG_JSON = "config_json";

    /** The SDK's own preferences file. */
    public static SharedPreferences a(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The stored config JSON, or "" when none is stored. */
    public static String m(Context context) {
        String json = a(context).getString(KEY_CONFIG_JSON, "");
        return json == null ? "" : json;
    }
}

/** Stand-in for the ad SDK's entry point: no ad ever loads, no network; privacy notices are plain dialogs. */
package com.zjsoft.baseadlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class a_2 {
    private static final String KEY_ADS_OFF = "ads_off";
    private static final String KEY_NOTICE_SHOWN = "privacy_notice_shown";

    /** The SDK setup the app hands over. */
    public static class a_3 {
        /** Config server address. */
        public String c;
        /** Directory for the SDK's files. */
        public String d;
        public boolean e;
        public boolean f;
        public int g;
        /** The stored ad config JSON. */
        public String h;
    }

    /** Whether ads are off for this device/user: false unless stored. */
    public static boolean a(Context context) {
        return com.zjsoft.baseadlib.b.a_2.a(context).getBoolean(KEY_ADS_OFF, false);
    }

    /** Takes the config; no ad ever loads with it. */
    public static void a(Activity activity, a_3 config) {
    }

    /** Once per install: a notice saying where the privacy policy can be read. */
    public static void a(Activity activity, String where) {
        SharedPreferences prefs = com.zjsoft.baseadlib.b.a_2.a(activity);
        if (prefs.getBoolean(KEY_NOTICE_SHOWN, false) || activity.isFinishing()) {
            return;
        }
        prefs.edit().putBoolean(KEY_NOTICE_SHOWN, true).apply();
        new AlertDialog.Builder(activity)
                .setMessage("You can read our privacy policy at any time under " + where + ".")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** Shows the privacy policy's title and, in color, the contact address. */
    public static void a(Activity activity, String title, int color, String email) {
        SpannableString text = new SpannableString(email);
        text.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}

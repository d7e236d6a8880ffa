/*
 * Shares the app as plain text: shareApp builds a store link from the running package name,
 * formats it into R.string.share_app_text and sends it through a chooser titled R.string.share,
 * and callers reach it through getInstance.
 */
package statussaver.statussaverforwhatsapp.statusdownloader.util;

import android.app.Activity;
import android.content.Intent;

import statussaver.statussaverforwhatsapp.statusdownloader.R;

/**
 * Shares the app's store link as text.
 */
public final class Share {

    private static final Share instance = new Share();

    private Share() {
    }

    public static Share getInstance() {
        return instance;
    }

    public void shareApp(Activity activity) {
        // Built at call time from getPackageName, so the link follows the application id of the
        // build that runs.
        String link = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text, link));
        activity.startActivity(Intent.createChooser(sendIntent, activity.getString(R.string.share)));
    }
}

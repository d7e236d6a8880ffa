/*
 * Sends the user to an email app: an ACTION_SENDTO intent with a mailto URI for CONTACT_ADDRESS
 * and a localized subject goes out through a chooser titled R.string.feedback.
 */
package statussaver.statussaverforwhatsapp.statusdownloader.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import statussaver.statussaverforwhatsapp.statusdownloader.R;

/**
 * Opens an email to the contact address that the settings screen gives.
 */
public final class FeedbackUtil {

    public static final String CONTACT_ADDRESS = "support@studio.example";

    private FeedbackUtil() {
    }

    public static void openFeedback(Activity activity) {
        // The mailto scheme narrows the offered apps to those that handle email links.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + CONTACT_ADDRESS));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.feedback_subject));
        activity.startActivity(Intent.createChooser(emailIntent, activity.getString(R.string.feedback)));
    }
}

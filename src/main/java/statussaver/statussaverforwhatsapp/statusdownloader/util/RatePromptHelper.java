/*
 * Keeps a prompt counter in PrefsStore and shows a rating dialog when the counter reaches certain
 * values. It returns true only when the dialog was shown.
 */
package statussaver.statussaverforwhatsapp.statusdownloader.util;

import android.app.Activity;

import com.rating.dialog.RateDialog;
import com.rating.dialog.listener.RateDialogListener;

public class RatePromptHelper {
    public boolean handleRatePrompt(final Activity activity) {
        int count = PrefsStore.getRateCount(activity);
        // the dialog is shown on the 5th and 10th prompt; 100 stops further prompts
        if (count == 4 || count == 9) {
            new RateDialog()
                    .show(activity, new RateDialogListener() {
                        @Override
                        public void onRated() {
                            // Rating, feedback and dismissal all set the count to 100, which never
                            // matches 4 or 9 again.
                            PrefsStore.setRateCount(activity, 100);
                        }

                        @Override
                        public void onFeedback() {
                            PrefsStore.setRateCount(activity, 100);
                        }

                        @Override
                        public void onDismissed() {
                            PrefsStore.setRateCount(activity, 100);
                        }

                        @Override
                        public void onShown() {
                        }

            });
            // Runs right after show() is called. If a listener fires afterwards, its 100 replaces
            // this value.
            PrefsStore.setRateCount(activity, count + 1);
            return true;
        } else {
            // Counting stops once the value is above 10. A count of 10 becomes 11 and stays there,
            // and 100 is left unchanged.
            if (count <= 10) {
                PrefsStore.setRateCount(activity, count + 1);
            }
            return false;
        }
    }
}

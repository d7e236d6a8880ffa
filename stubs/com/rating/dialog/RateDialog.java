/** Stand-in for the rate dialog library: a plain AlertDialog with rate, feedback and later. */
package com.rating.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.rating.dialog.listener.RateDialogListener;

public class RateDialog {

    public RateDialog() {
    }

    /**
     * Shows the dialog and tells listener onShown. Exactly one of onRated, onFeedback or
     * onDismissed follows; "Later", back and a touch outside all count as onDismissed.
     */
    public void show(Activity activity, final RateDialogListener listener) {
        final boolean[] answered = new boolean[1];
        DialogInterface.OnClickListener onChoice = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (answered[0]) {
                    return;
                }
                answered[0] = true;
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    listener.onRated();
                } else if (which == DialogInterface.BUTTON_NEUTRAL) {
                    listener.onFeedback();
                } else {
                    listener.onDismissed();
                }
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Enjoying the app?")
                .setMessage("Please take a moment to rate it or tell us how to make it better.")
                .setPositiveButton("Rate", onChoice)
                .setNeutralButton("Feedback", onChoice)
                .setNegativeButton("Later", onChoice)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!answered[0]) {
                            answered[0] = true;
                            listener.onDismissed();
                        }
                    }
                })
                .create();
        dialog.show();
        listener.onShown();
    }
}

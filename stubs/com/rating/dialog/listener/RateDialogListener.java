/** Stand-in for the rate dialog library's listener: told when the dialog shows and what the user chose. */
package com.rating.dialog.listener;

public interface RateDialogListener {
    void onRated();

    void onFeedback();

    void onDismissed();

    void onShown();
}

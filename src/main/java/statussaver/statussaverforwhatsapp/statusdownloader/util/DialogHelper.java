package statussaver.statussaverforwhatsapp.statusdownloader.util;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import statussaver.statussaverforwhatsapp.statusdownloader.R;

/**
 * Small dialogs shared by the grids.
 */
public final class DialogHelper {

    private static final DialogHelper instance = new DialogHelper();

    private DialogHelper() {
    }

    public static DialogHelper getInstance() {
        return instance;
    }

    /**
     * Tells the user that an action needs at least one selected item.
     */
    public void showNothingSelected(Context context) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.message_nothing_selected)
                .setPositiveButton(R.string.action_ok, null)
                .show();
    }
}

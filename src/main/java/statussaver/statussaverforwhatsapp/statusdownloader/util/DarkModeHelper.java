/*
 * Decides whether dark mode is on by default. A debug override stored in PrefsStore takes
 * precedence; otherwise a remote config flag decides.
 */
package statussaver.statussaverforwhatsapp.statusdownloader.util;

import android.content.Context;
import android.text.TextUtils;

import com.zjsoft.baseadlib.config.RemoteConfig;

public class DarkModeHelper {

    public static void setUp() {
    }


    public static void initialize(Context context) {
        setUp();
        isDarkModeEnabled(context);
    }


    // debug override of the dark mode test, -1 when not set
    public static int getAbTestType(Context context) {
        // The override counts only when a context is given and ab_test_debug is set. The stored
        // type is then returned.
        if (context != null && PrefsStore.readBoolean(context, "ab_test_debug", false)) {
            return PrefsStore.readInt(context, "ab_test_debug_type", -1);
        } else {
            return -1;
        }
    }

    public static boolean isDarkModeEnabled(Context context) {
        int debugType = getAbTestType(context);
        // Debug type 0 means on, and any other stored value means off. With no override, only the
        // remote value "yes" turns dark mode on; "no" is passed as the default.
        if (debugType != -1) {
            return debugType == 0;
        } else {
            return TextUtils.equals("yes", RemoteConfig.getString(context, "dark_mode_enabled_by_default", "no"));
        }
    }
}

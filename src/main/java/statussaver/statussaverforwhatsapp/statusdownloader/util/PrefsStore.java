/*
 * Wraps SharedPreferences with synchronized typed read and write helpers, and builds named
 * settings on them: notifications, auto save, theme, rate count, a first-run flag and delete
 * confirmations. Writes use apply(), which returns before the disk write, except for
 * writeIntCommit. A static block fills two lookup maps once, when the class loads. One maps theme
 * names to style resources for getThemeStyle; the other maps numbers 0 to 4 to view ids.
 */
package statussaver.statussaverforwhatsapp.statusdownloader.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import statussaver.statussaverforwhatsapp.statusdownloader.R;

/**
 * All values live in the "status_saver" preferences file, opened in private mode.
 */
public class PrefsStore {
    /**
     * Each key is a base color name or the same name with "_dark" appended. getThemeStyle builds
     * keys by adding that suffix.
     */
    private static final Map<String, Integer> themeStyles = new HashMap<>();
    private static final Map<Integer, Integer> navigationIds = new HashMap<>();


    static {
        themeStyles.put("orange", R.style.Orange);
        themeStyles.put("orange_dark", R.style.OrangeDark);

        themeStyles.put("pink", R.style.Pink);
        themeStyles.put("pink_dark", R.style.PinkDark);

        themeStyles.put("purple", R.style.Purple);
        themeStyles.put("purple_dark", R.style.PurpleDark);

        themeStyles.put("blue", R.style.Blue);
        themeStyles.put("blue_dark", R.style.BlueDark);

        themeStyles.put("brown", R.style.Brown);
        themeStyles.put("brown_dark", R.style.BrownDark);

        themeStyles.put("gray", R.style.Gray);
        themeStyles.put("gray_dark", R.style.GrayDark);

        themeStyles.put("white", R.style.White);
        themeStyles.put("white_dark", R.style.WhiteDark);

        themeStyles.put("default", R.style.Default);
        themeStyles.put("default_dark", R.style.DefaultDark);

        navigationIds.put(0, R.id.home);
        navigationIds.put(1, R.id.gb);
        navigationIds.put(2, R.id.business);
        navigationIds.put(3, R.id.ps);
        navigationIds.put(4, R.id.ps_lite);
    }

    /**
     * Synchronized static methods lock on the PrefsStore class. The helpers therefore wait on each
     * other, but not on other code using the same preferences file.
     */
    private static synchronized SharedPreferences getPrefs(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "status_saver", Context.MODE_PRIVATE);
        return prefs;
    }

    public static synchronized int readInt(Context context, String key, int def) {
        SharedPreferences prefs = getPrefs(context);

        int value = prefs.getInt(key, def);
        return value;
    }


    public static synchronized void writeInt(Context context, String key, int value) {

        // apply() queues the disk write, but the new value is visible to the next read straight
        // away.
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static synchronized String readString(Context context, String key, String def) {

        String value = getPrefs(context).getString(key, def);
        return value;
    }

    public static synchronized void writeString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }


    public static synchronized boolean readBoolean(Context context, String key, boolean def) {
        SharedPreferences prefs = getPrefs(context);

        boolean value = prefs.getBoolean(key, def);
        return value;
    }


    public static synchronized void writeBoolean(Context context, String key,
                                                 boolean value) {

        getPrefs(context).edit().putBoolean(key, value).apply();
    }


    /**
     * Behaves exactly like readInt. If the caller passes -1 as the default, a stored -1 cannot be
     * told apart from a missing key.
     */
    public static synchronized int readIntOrDefault(Context context, String key, int def) {
        SharedPreferences prefs = getPrefs(context);

        return prefs.getInt(key, def);
    }

    public static synchronized void writeIntCommit(Context context, String key, int val) {

        // written synchronously with commit()
        getPrefs(context).edit().putInt(key, val).commit();
    }

    public static boolean isNotifyEnabled(Context context) {
        // Notifications default to on, and auto save (below) defaults to off, when the key was
        // never written.
        return PrefsStore.readBoolean(context, "ENABLE_NOTIFY", true);
    }

    public static void setNotifyEnabled(Context context, boolean isEnabled) {
        PrefsStore.writeBoolean(context, "ENABLE_NOTIFY", isEnabled);
    }

    public static boolean isAutoSaveEnabled(Context context) {
        return PrefsStore.readBoolean(context, "ENABLE_AUTO_SAVE", false);
    }

    public static void setAutoSaveEnabled(Context context, boolean isEnabled) {
        PrefsStore.writeBoolean(context, "ENABLE_AUTO_SAVE", isEnabled);
    }

    public static boolean isDarkTheme(Context context) {
        return PrefsStore.readBoolean(context, "IS_DARK_THEME", false);
    }

    public static void setDarkTheme(Context context, boolean isEnabled) {
        PrefsStore.writeBoolean(context, "IS_DARK_THEME", isEnabled);
    }

    public static String getThemeName(Context context) {
        return PrefsStore.readString(context, "THEME_NAME", "default");
    }

    public static void setThemeName(Context context, String themeName) {
        PrefsStore.writeString(context, "THEME_NAME", themeName);
    }

    /**
     * Example: theme "blue" with dark on looks up "blue_dark". An unknown name such as "red", dark
     * or not, falls back to R.style.White, not Default.
     */
    public static int getThemeStyle(Context context) {
        String themeName = getThemeName(context);
        if (isDarkTheme(context)) {
            themeName += "_dark";
        }
        if (themeStyles.containsKey(themeName)) {
            return themeStyles.get(themeName);
        } else {
            return R.style.White;
        }
    }

    public static void setRateCount(Context context, int count) {
        PrefsStore.writeInt(context, "RATE_COUNT", count);
    }

    public static int getRateCount(Context context) {
        // Defaults to 0. RatePromptHelper counts this up and writes 100 to stop prompts.
        return PrefsStore.readInt(context, "RATE_COUNT", 0);
    }

    /**
     * Reads and clears in one call. The first call returns true and stores false, so every later
     * call returns false, and callers must keep the first result.
     */
    public static boolean isNewUser(Context context) {
        boolean isNewUser = PrefsStore.readBoolean(context, "new_user", true);
        if (isNewUser) {
            PrefsStore.writeBoolean(context, "new_user", false);
        }
        return isNewUser;
    }

    public static void disableConfirmDeleteImage(Context context) {
        PrefsStore.writeBoolean(context, "SHOW_CONFIRM_DELETE_IMAGE_STATUS_DIALOG", false);
    }

    public static boolean shouldConfirmDeleteImage(Context context) {
        // Both delete confirmations default to shown. This class offers no way to turn them back
        // on once disabled.
        return PrefsStore.readBoolean(context, "SHOW_CONFIRM_DELETE_IMAGE_STATUS_DIALOG", true);
    }

    public static void disableConfirmDeleteVideo(Context context) {
        PrefsStore.writeBoolean(context, "SHOW_CONFIRM_DELETE_VIDEO_STATUS_DIALOG", false);
    }

    public static boolean shouldConfirmDeleteVideo(Context context) {
        return PrefsStore.readBoolean(context, "SHOW_CONFIRM_DELETE_VIDEO_STATUS_DIALOG", true);
    }
}

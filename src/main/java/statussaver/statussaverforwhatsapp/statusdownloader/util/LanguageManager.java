/*
 * Maps a language index to a Locale, applies it to the app's resources, and stores both the index
 * and a locale tag in PrefsStore. languageNames and locales are parallel arrays of twelve entries:
 * index i gives one choice's display name and its Locale. An index outside 0..11 makes the Locale
 * lookup fall back to the current configuration locale. createLocalizedContext returns a context
 * whose resources use the chosen locale. isRtl reads the active language back from the
 * configuration.
 */
package statussaver.statussaverforwhatsapp.statusdownloader.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

import statussaver.statussaverforwhatsapp.statusdownloader.R;

public class LanguageManager {
    public static String[] languageNames = {
            "English",
            "Français",
            "Deutsch",
            "Español",
            "Русский",
            "Português",
            "हिंदी",
            "Türkçe",
            "العربية",
            "Indonesia",
            "简体中文",
            "繁體中文",
    };

    /**
     * Indonesian uses the code "in" with country ID. GERMANY, TAIWAN and SIMPLIFIED_CHINESE carry
     * a country, so getLocaleTag yields "de_DE", while new Locale("es") yields "es_".
     */
    private static Locale[] locales = new Locale[]{
            Locale.ENGLISH, Locale.FRENCH, Locale.GERMANY,
            new Locale("es"), new Locale("ru"), new Locale("pt"), new Locale("hi"),
            new Locale("tr"), new Locale("ar"), new Locale("in", "ID"),
            Locale.SIMPLIFIED_CHINESE, Locale.TAIWAN,
    };

    /**
     * The index is written with commit() before updateConfiguration and saveLocale. If a later
     * step throws, the index is still stored but the tag may not be. Any exception is printed, and
     * the looked-up locale is returned anyway.
     */
    public static Locale setLanguage(Context context, int index) {
        Locale locale = getLocaleAt(context, index);
        try {

            Configuration config = context.getResources().getConfiguration();
            config.locale = locale;
            PrefsStore.writeIntCommit(context, "langage_index", index);
            context.getResources().updateConfiguration(config, null);

            saveLocale(context, locale);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return locale;
    }

    // get language name according to the saved index
    public static String getLanguageName(Context context) {


        // A value of -1 means no choice was saved, and the localized default text is returned. A
        // stored index is used to read the array directly, so it must lie in 0..11.
        int langIndex = PrefsStore.readIntOrDefault(context, "langage_index", -1);
        if (langIndex != -1) {
            return languageNames[langIndex];
        } else {
            return context.getResources().getString(R.string.default_text);
        }
    }


    public static boolean isRtl(Context context) {
        String language = context.getResources().getConfiguration().locale
                .getLanguage().toLowerCase();
        // Lowercases the language code and compares it against four codes. "iw" is the older code
        // that Java uses for Hebrew.
        return language.equals("ar") /* Arabic */ ||
                language.equals("iw") /* Hebrew */ ||
                language.equals("fa") /* Persian */ ||
                language.equals("ur") /* Urdu */;
    }

    private static Locale getLocaleAt(Context context, int languageId) {
        // Example: index 3 gives Locale("es"), while index 12 or -1 gives the current locale.
        return (languageId >= 0 && languageId < locales.length ? locales[languageId] : getCurrentLocale(context));
    }

    public static void saveLocale(Context context, Locale locale) {
        PrefsStore.writeString(context,"td_locale", getLocaleTag(context, locale));
    }

    /**
     * A null locale falls back to the configuration locale. Only if that is also null does the
     * method return an empty string.
     */
    public static String getLocaleTag(Context context, Locale locale) {
        if (locale == null) {
            locale = context.getResources().getConfiguration().locale;
        }
        if (locale != null) {
            return locale.getLanguage() + "_" + locale.getCountry();
        }
        return "";
    }

    public static Context createLocalizedContext(Context context, int languageId) {
        Locale locale;
        try {
            locale = getLocaleAt(context, languageId);

            Configuration overrideConfiguration = context.getResources().getConfiguration();
            // setLocale is used from API 17 on, and the public locale field before that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                overrideConfiguration.setLocale(locale);
            } else {
                overrideConfiguration.locale = locale;
            }
            // From N on, a new configuration context replaces the one passed in. Before N, the
            // original context is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                context = context.createConfigurationContext(overrideConfiguration);
            }
            // Runs on both paths, so on N and later the new context's resources are also updated.
            context.getResources()
                    .updateConfiguration(overrideConfiguration, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return context;
    }

    private static Locale getCurrentLocale(Context context) {
        // On N and later, the first entry of the locale list is the primary locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        }
        return context.getResources().getConfiguration().locale;
    }
}

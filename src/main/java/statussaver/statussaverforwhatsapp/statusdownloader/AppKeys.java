/*
 * Holds fixed absolute paths under the external storage root: five status folders of
 * WhatsApp-style apps to read from, the app's save folder and two temporary cache folders. Each
 * path is built once, when the class loads, and the getters only return those strings, so every
 * caller sees the same values.
 */
package statussaver.statussaverforwhatsapp.statusdownloader;

import android.os.Environment;

/**
 * Central registry for WhatsApp status directories and app storage paths.
 */
public final class AppKeys {

    /**
     * Single shared instance; the private constructor below keeps it the only one, and callers
     * reach the getters through it.
     */
    public static final AppKeys instance = new AppKeys();

    private AppKeys() {
    }

    /**
     * Read once at class load, so a later change of storage root is not reflected in any path
     * below.
     */
    private static final String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

    private static final String whatsAppPath = storageRoot + "/WhatsApp/Media/.Statuses/";

    private static final String whatsAppBusinessPath = storageRoot + "/WhatsApp Business/Media/.Statuses/";

    private static final String gbWhatsAppPath = storageRoot + "/GBWhatsApp/Media/.Statuses/";

    /**
     * Unlike the three paths above, this one and the next end without a trailing slash, so callers
     * joining a file name onto them must add the separator.
     */
    private static final String parallelIntlPath = storageRoot + "/parallel_intl/0/WhatsApp/Media/.Statuses";

    private static final String parallelLitePath = storageRoot + "/parallel_lite/0/WhatsApp/Media/.Statuses";

    private static final String appDirPath = storageRoot + "/StatusSaver/";

    /**
     * Temp folders: the images one is StatusFileManager.getImagesDirectory's, media sits beside it.
     */
    private static final String imageCacheDirPath = storageRoot + "/StatusSaverTemp/images/";

    private static final String mediaCacheDirPath = storageRoot + "/StatusSaverTemp/media/";

    public final String getWhatsAppPath() {
        return whatsAppPath;
    }

    public final String getWhatsAppBusinessPath() {
        return whatsAppBusinessPath;
    }

    public final String getGbWhatsAppPath() {
        return gbWhatsAppPath;
    }

    public final String getParallelIntlPath() {
        return parallelIntlPath;
    }

    public final String getParallelLitePath() {
        return parallelLitePath;
    }

    public final String getAppDirPath() {
        return appDirPath;
    }

    public final String getImageCacheDirPath() {
        return imageCacheDirPath;
    }

    public final String getMediaCacheDirPath() {
        return mediaCacheDirPath;
    }


}

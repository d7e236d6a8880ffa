/*
 * Runs a service that watches five status folders with FileObserver and, when a file appears in
 * one, posts an image or video notification and, if auto-save is on, saves the file and posts a
 * saved notice. onCreate applies the saved language, gets the NotificationManager and then starts
 * one observer per TabItem config. Each config supplies the folder path, notification id, title
 * and icon to the notify methods and the auto-save path. On API 26+ the service also holds its own
 * ongoing notification so it runs in the foreground. onDestroy stops every observer and sends a
 * broadcast to BootReceiver. The static helpers start and stop the service.
 */
package statussaver.statussaverforwhatsapp.statusdownloader.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.FileObserver;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.ContextThemeWrapper;

import java.io.File;

import statussaver.statussaverforwhatsapp.statusdownloader.AppKeys;
import statussaver.statussaverforwhatsapp.statusdownloader.MainActivity;
import statussaver.statussaverforwhatsapp.statusdownloader.R;
import statussaver.statussaverforwhatsapp.statusdownloader.models.SaveResult;
import statussaver.statussaverforwhatsapp.statusdownloader.models.TabItem;
import statussaver.statussaverforwhatsapp.statusdownloader.receiver.AutoSaveDismissalReceiver;
import statussaver.statussaverforwhatsapp.statusdownloader.receiver.BootReceiver;
import statussaver.statussaverforwhatsapp.statusdownloader.util.ContextThemeKt;
import statussaver.statussaverforwhatsapp.statusdownloader.util.FileExtKt;
import statussaver.statussaverforwhatsapp.statusdownloader.util.LanguageManager;
import statussaver.statussaverforwhatsapp.statusdownloader.util.PrefsStore;
import statussaver.statussaverforwhatsapp.statusdownloader.util.StatusFileManager;

public class NotificationService extends Service {

    /**
     * Set in onCreate before any observer starts, so observer callbacks can post with it.
     */
    private NotificationManager notificationManager;

    /**
     * Stay null until onCreate runs, which is why stopObserving checks each one.
     */
    private StatusFileObserver statusObserver;
    private StatusFileObserver gbObserver;
    private StatusFileObserver parallelObserver;
    private StatusFileObserver parallelLiteObserver;
    private StatusFileObserver businessObserver;

    /**
     * Read once from AppKeys when the service object is built, then passed as the folder paths of
     * the configs below.
     */
    private final String statusesDir = AppKeys.instance.getWhatsAppPath();
    private final String businessDir = AppKeys.instance.getWhatsAppBusinessPath();
    private final String gbDir = AppKeys.instance.getGbWhatsAppPath();
    private final String parallelDir = AppKeys.instance.getParallelIntlPath();
    private final String parallelLiteDir = AppKeys.instance.getParallelLitePath();

    /**
     * Each directory has its own notification id, 1 to 5. A video notification uses the id plus
     * one, so it shares an id with the next directory's image notification.
     */
    private final TabItem businessConfig = new TabItem(businessDir, 2, R.string.business_statuses, R.drawable.ic_notification, "business", null);
    private final TabItem gbConfig = new TabItem(gbDir, 3, R.string.gb_statuses, R.drawable.ic_notification, "gb", null);
    /**
     * Only this config names an activity class. The others pass null, and the notify methods then
     * open MainActivity.
     */
    private final TabItem statusesConfig = new TabItem(statusesDir, 1, R.string.statuses, R.drawable.ic_notification, "home", MainActivity.class);
    private final TabItem parallelConfig = new TabItem(parallelDir, 4, R.string.parallel_space, R.drawable.ic_notification, "ps", null);
    private final TabItem parallelLiteConfig = new TabItem(parallelLiteDir, 5, R.string.parallel_space_lite, R.drawable.ic_notification, "psLite", null);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start request and posts the same id 101 each time. START_STICKY asks the
        // system to recreate the service if it kills it.
        showForegroundNotification();
        return START_STICKY;
    }

    private void showForegroundNotification() {
        // Below API 26 nothing is posted and the service runs as an ordinary started service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("all",
                    getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_LOW);
            channel.enableVibration(false);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);

            final Intent openIntent = new Intent(this, MainActivity.class);
            openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls reuse and update one
            // PendingIntent.
            final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "all");
            builder.setContentTitle(getString(R.string.statuses));
            builder.setContentText(getString(R.string.notification_content));
            builder.setSmallIcon(R.drawable.ic_notification);
            builder.setColor(getThemeColor());
            builder.setContentIntent(pendingIntent);

            Notification notification = builder.build();
            // Stops the repost on each onStartCommand from making a sound or vibrating again.
            notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
            // Id 101 lies outside the 1 to 6 range the status notifications use, so none of them
            // replaces this notice.
            startForeground(101, notification);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Sets the language before any observer or notification calls getString.
        LanguageManager.setLanguage(this, PrefsStore.readIntOrDefault(this, "langage_index", -1));
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        statusObserver = new StatusFileObserver(statusesConfig);
        gbObserver = new StatusFileObserver(gbConfig);
        statusObserver.startWatching();
        gbObserver.startWatching();

        businessObserver = new StatusFileObserver(businessConfig);
        businessObserver.startWatching();

        parallelObserver = new StatusFileObserver(parallelConfig);
        parallelLiteObserver = new StatusFileObserver(parallelLiteConfig);
        parallelObserver.startWatching();
        parallelLiteObserver.startWatching();

        // Puts the service in the foreground during creation as well, soon after
        // startForegroundService, and before the first onStartCommand.
        showForegroundNotification();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopObserving();
        // An explicit intent, so only BootReceiver receives this action.
        sendBroadcast(new Intent(this, BootReceiver.class)
                .setAction("statussaver.statussaverforwhatsapp.statusdownloader.destroy.notification"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Passing true also removes the ongoing notification.
            stopForeground(true);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so callers can only start and stop the service.
        return null;
    }

    private void stopObserving() {
        if (statusObserver != null) {
            statusObserver.stopWatching();
        }
        if (gbObserver != null) {
            gbObserver.stopWatching();
        }
        if (businessObserver != null) {
            businessObserver.stopWatching();
        }
        if (parallelObserver != null) {
            parallelObserver.stopWatching();
        }
        if (parallelLiteObserver != null) {
            parallelLiteObserver.stopWatching();
        }
    }

    /**
     * Posts only when saveStatus returns SavedToGallery; any other result posts nothing. The id is
     * the config's own id, so for an image the saved notice replaces that folder's new-image
     * notification.
     */
    private void saveAndNotify(File file, Notification notification, int notificationId) {
        SaveResult result = StatusFileManager.saveStatus(this, file);
        if (result instanceof SaveResult.SavedToGallery) {
            notificationManager.notify(notificationId, notification);
        }
    }

    private void notifyImageStatus(TabItem config) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "new_image");
        // Falls back to MainActivity when the config has no activity class.
        Class<?> launch = config.getActivityClass() == null ? MainActivity.class : config.getActivityClass();
        Intent openIntent = new Intent(this, launch);
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        openIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // These extras tell the opened activity which folder tab to use and that the notification
        // was for an image.
        openIntent.putExtra("type", config.getType());
        openIntent.putExtra("isFromNotif", true);
        openIntent.putExtra("isImage", true);

        // Using the current time as the request code gives each notification its own
        // PendingIntent, so FLAG_UPDATE_CURRENT does not overwrite the extras of another folder's
        // notification. Two calls in the same millisecond would share one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(),
                openIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Runs on every call. Creating a channel id that already exists only updates its name.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.notification_image_status);
            NotificationChannel channel = new NotificationChannel("new_image",
                    name, NotificationManager.IMPORTANCE_LOW);
            channel.enableVibration(false);
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(
                            Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(channel);
        }

        // Auto-cancel removes the notification when it is tapped.
        builder.setContentTitle(getString(config.getTitleRes())).setContentText(getString(R.string.notification_image_status_content))
                .setContentIntent(pendingIntent).setSmallIcon(config.getIconRes()).setAutoCancel(true).setOnlyAlertOnce(true)
                .setVibrate(new long[]{0, 100, 100, 100}).setColor(getThemeColor());

        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        // The image notification uses the config's notification id. Video uses that plus one, so
        // the two kinds do not replace each other.
        notificationManager.notify(config.getNotificationId(), notification);
    }

    private void notifyVideoStatus(TabItem config) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "new_video");
        Class<?> launch = config.getActivityClass() == null ? MainActivity.class : config.getActivityClass();
        Intent openIntent = new Intent(this, launch);
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        openIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        openIntent.putExtra("type", config.getType());
        openIntent.putExtra("isFromNotif", true);
        openIntent.putExtra("isImage", false);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(),
                openIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.notification_video_status);
            NotificationChannel channel = new NotificationChannel("new_video",
                    name, NotificationManager.IMPORTANCE_LOW);
            channel.enableVibration(false);
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(
                            Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(channel);
        }

        builder.setContentTitle(getString(config.getTitleRes())).setContentText(getString(R.string.notification_video_status_content))
                .setContentIntent(pendingIntent).setSmallIcon(config.getIconRes()).setAutoCancel(true).setOnlyAlertOnce(true)
                .setVibrate(new long[]{0, 100, 100, 100}).setColor(getThemeColor());

        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        // For example gbConfig has id 3, so its video notification uses 4, which is
        // parallelConfig's image id.
        notificationManager.notify(config.getNotificationId() + 1, notification);
    }

    /**
     * A service has no activity theme, so the accent colour is resolved from the user's chosen
     * theme style through a themed wrapper.
     */
    private int getThemeColor() {
        Context themed = new ContextThemeWrapper(this, PrefsStore.getThemeStyle(this));
        return ContextThemeKt.resolveThemeAttribute(themed, R.attr.themeSettingItemCheckBoxCheckedColor);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the saved language, default -1, so resources read through
        // this service use that locale.
        super.attachBaseContext(LanguageManager.createLocalizedContext(base,
                PrefsStore.readIntOrDefault(base, "langage_index", -1)));
    }

    // =========================================================================
    // Static management
    // =========================================================================

    public static void startNotificationService(final Context context) {
        final Intent intent = new Intent(context, NotificationService.class);
        // On API 26+ the service must then call startForeground, which both onCreate and
        // onStartCommand do. On older versions this is a plain startService.
        ContextCompat.startForegroundService(context, intent);
    }

    public static void stopNotificationService(final Context context) {
        final Intent intent = new Intent(context, NotificationService.class);
        // Leads to onDestroy, which stops the observers.
        context.stopService(intent);
    }

    // =========================================================================
    // File observer for status changes
    // =========================================================================

    private class StatusFileObserver extends FileObserver {

        private final TabItem config;

        StatusFileObserver(TabItem config) {
            // Watches only the folder itself with ALL_EVENTS, and onEvent filters out the events
            // it needs. Nothing is watched until startWatching is called.
            super(config.getFolderPath(), FileObserver.ALL_EVENTS);
            this.config = config;
        }

        /**
         * FileObserver calls this on its own background thread, so the save and the notify calls
         * run off the main thread.
         */
        @Override
        public void onEvent(int event, String path) {
            // Exact comparison: only a new file or one moved into the folder is handled. path is
            // the entry name relative to the watched folder.
            if (event == FileObserver.CREATE || event == FileObserver.MOVED_TO) {
                // Both settings are read on each event, so changing them takes effect without
                // restarting the service.
                boolean isNotifyEnabled = PrefsStore.isNotifyEnabled(NotificationService.this);
                boolean isAutoDownloadEnabled = PrefsStore.isAutoSaveEnabled(NotificationService.this);

                if (isNotifyEnabled) {
                    // Built from the relative name alone to decide the file type. A file that is
                    // neither image nor video gets no notification.
                    File file = new File(path);
                    if (FileExtKt.isImageFile(file)) {
                        notifyImageStatus(config);
                    } else if (FileExtKt.isVideoFile(file)) {
                        notifyVideoStatus(config);
                    }
                }

                if (isAutoDownloadEnabled) {
                    Intent removeNotification = new Intent(NotificationService.this,
                            AutoSaveDismissalReceiver.class);
                    // The receiver gets the folder's notification id, the same id the saved notice
                    // is posted under.
                    removeNotification.putExtra("notifId", config.getNotificationId());
                    PendingIntent deletePendingIntent = PendingIntent.getBroadcast(NotificationService.this,
                            (int) System.currentTimeMillis(), removeNotification,
                            PendingIntent.FLAG_UPDATE_CURRENT);

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        CharSequence name = getString(R.string.notification_auto_save_status);
                        NotificationChannel channel = new NotificationChannel("auto_save",
                                name, NotificationManager.IMPORTANCE_LOW);
                        channel.enableVibration(false);
                        NotificationManager mNotificationManager =
                                (NotificationManager) getSystemService(
                                        Context.NOTIFICATION_SERVICE);
                        mNotificationManager.createNotificationChannel(channel);
                    }

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(NotificationService.this, "auto_save");
                    builder.setContentTitle(getString(config.getTitleRes()))
                            .setContentText(getString(R.string.notification_auto_save_content))
                            .setContentIntent(deletePendingIntent).setSmallIcon(config.getIconRes()).setAutoCancel(true)
                            .setVibrate(new long[]{0, 100, 100, 100}).setColor(getThemeColor());

                    Notification notification = builder.build();
                    notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

                    String basePath = config.getFolderPath();
                    // Joined as parent and child, since the parallel folders have no trailing slash.
                    File file = new File(basePath, path);
                    // With both settings on, a new image in the folder with id 1 first gets its
                    // notification under id 1. A successful save then replaces it with the saved
                    // notice. A video uses id 2 for its notification, so both notices stay.
                    saveAndNotify(file, notification, config.getNotificationId());
                }
            }
        }
    }
}

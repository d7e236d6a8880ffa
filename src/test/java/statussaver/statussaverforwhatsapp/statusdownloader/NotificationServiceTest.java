/*
 * Runs NotificationService on Robolectric and writes files into the watched status folders to
 * check what it posts. setUp gives each test a fresh service that is already in the foreground
 * with its ongoing notification on channel all, and tearDown destroys it. Posts come from the
 * service's observer thread, so statusNotifications waits in real time and drops the ongoing
 * notification before counting. The last test calls BootReceiver directly to check the restart
 * rule.
 */
package statussaver.statussaverforwhatsapp.statusdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import statussaver.statussaverforwhatsapp.statusdownloader.receiver.AutoSaveDismissalReceiver;
import statussaver.statussaverforwhatsapp.statusdownloader.receiver.BootReceiver;
import statussaver.statussaverforwhatsapp.statusdownloader.service.NotificationService;
import statussaver.statussaverforwhatsapp.statusdownloader.util.PrefsStore;

/** Job 12: the watching service, auto-save and the restart receiver. */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    private Application app;
    private NotificationManager notifications;
    private ServiceController<NotificationService> service;

    @Before
    public void setUp() throws Exception {
        app = TestSupport.freshPhone();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // create, then startCommand with flags 0 and start id 1, which puts the service in the
        // foreground before any test body runs.
        service = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    /** Waits for the observer's thread to post, returning the status notifications (not the ongoing one). */
    private List<Notification> statusNotifications(int expected) throws InterruptedException {
        // Sleeps up to 100 times for 50 ms each until expected plus one notifications exist, the
        // extra one being the ongoing notification; for expected 1 it stops once two are posted.
        for (int i = 0; i < 100 && shadowOf(notifications).size() < expected + 1; i++) Thread.sleep(50);
        // When none are expected, the loop above ends at once because the ongoing notification
        // already counts, so this 1000 ms pause is the whole wait for an unwanted post.
        Thread.sleep(expected == 0 ? 1000 : 200);
        List<Notification> all = shadowOf(notifications).getAllNotifications();
        // Drops channel all, the ongoing notification, leaving only status and auto-save posts.
        all.removeIf(n -> n.getChannelId().equals("all"));
        return all;
    }

    @Test
    public void newImagePostsTheImageNotificationThatOpensItsFolder() throws Exception {
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        TestSupport.writeFile(AppKeys.instance.getWhatsAppPath(), "new.jpg", 0);
        List<Notification> posted = statusNotifications(1);
        assertEquals(1, posted.size());
        assertEquals("new_image", posted.get(0).getChannelId());
        // The content intent reopens the app with type home for the main folder and isImage true
        // for an image.
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals("home", open.getStringExtra("type"));
        assertTrue(open.getBooleanExtra("isImage", false));
    }

    @Test
    public void autoSaveFromTheParallelFolderSavesAndNotifies() throws Exception {
        // With notifications off and auto-save on, a file in the parallel folder is copied into
        // the app folder and announced on auto_save.
        PrefsStore.setNotifyEnabled(app, false);
        PrefsStore.setAutoSaveEnabled(app, true);
        TestSupport.writeFile(AppKeys.instance.getParallelIntlPath(), "p.jpg", 0);
        List<Notification> posted = statusNotifications(1);
        assertTrue(new File(AppKeys.instance.getAppDirPath(), "p.jpg").exists());
        assertEquals(1, posted.size());
        assertEquals("auto_save", posted.get(0).getChannelId());

        Intent dismiss = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        // The auto-save post's content intent is the dismissal broadcast; passing it to the
        // receiver clears the post.
        new AutoSaveDismissalReceiver().onReceive(app, dismiss);
        assertEquals(0, statusNotifications(0).size());
    }

    @Test
    public void nothingIsPostedWhenOffForOtherFilesOrWhenAlreadySaved() throws Exception {
        // A text file draws no post; after that, with notifications off, an image draws none
        // either.
        TestSupport.writeFile(AppKeys.instance.getWhatsAppPath(), "notes.txt", 0);
        assertEquals(0, statusNotifications(0).size());
        PrefsStore.setNotifyEnabled(app, false);
        TestSupport.writeFile(AppKeys.instance.getWhatsAppPath(), "quiet.jpg", 0);
        assertEquals(0, statusNotifications(0).size());
        PrefsStore.setAutoSaveEnabled(app, true);
        // The same name already in the app folder counts as saved, so auto-save neither copies nor
        // posts.
        TestSupport.writeFile(AppKeys.instance.getAppDirPath(), "again.jpg", 0);
        TestSupport.writeFile(AppKeys.instance.getWhatsAppPath(), "again.jpg", 0);
        assertEquals(0, statusNotifications(0).size());
    }

    @Test
    public void bootAndDestroyBroadcastsRestartTheServiceOnlyWhileASettingIsOn() {
        // Clears the start made in setUp so only the receiver's start is seen.
        shadowOf(app).clearStartedServices();
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        PrefsStore.setNotifyEnabled(app, false);
        // The destroy action gets the same check as boot; with notifications off here, nothing is
        // started.
        new BootReceiver().onReceive(app, new Intent("statussaver.statussaverforwhatsapp.statusdownloader.destroy.notification"));
        assertNull(shadowOf(app).getNextStartedService());
    }
}

package statussaver.statussaverforwhatsapp.statusdownloader;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.apache.commons.io.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** Shared steps of the app's tests: phone storage, permission, waiting for background work. */
final class TestSupport {

    private TestSupport() {
    }

    /** Empties the app's folders on the phone storage and grants storage permission. */
    static Application freshPhone() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // AppKeys reads the storage root once per process, as a phone's stays put: keep it for every test.
        ShadowEnvironment.setExternalStorageDirectory(new File(AppKeys.instance.getAppDirPath()).getParentFile().toPath());
        for (String dir : new String[]{AppKeys.instance.getWhatsAppPath(), AppKeys.instance.getAppDirPath(),
                AppKeys.instance.getGbWhatsAppPath(), AppKeys.instance.getWhatsAppBusinessPath(),
                AppKeys.instance.getParallelIntlPath(), AppKeys.instance.getParallelLitePath()}) {
            FileUtils.deleteDirectory(new File(dir));
            new File(dir).mkdirs();
        }
        MainActivity.Companion.setCurrentPath(AppKeys.instance.getWhatsAppPath());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return app;
    }

    /** Writes a file into dir, its last-modified time secondsAgo in the past. */
    static File writeFile(String dir, String name, int secondsAgo) throws IOException {
        File file = new File(dir, name);
        FileUtils.writeStringToFile(file, name, StandardCharsets.UTF_8);
        file.setLastModified(System.currentTimeMillis() - secondsAgo * 1000L);
        return file;
    }

    /** Lets the main looper, the AsyncTasks and the IO dispatcher finish what they started. */
    static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return controller;
    }

    /** A tap on a drawer item: the listener runs, and the view checks the item when it returns true. */
    static void tapDrawerItem(android.support.design.widget.NavigationView drawer, int id) {
        if (drawer.getMenu().performIdentifierAction(id, 0)) {
            drawer.setCheckedItem(id);
        }
        settle();
    }

    /** The main menu as the toolbar shows it. */
    static android.view.Menu menu(MainActivity main) {
        return ((android.support.v7.widget.Toolbar) main.findViewById(R.id.toolbar)).getMenu();
    }

    /** The page that FragmentPagerAdapter put at position. */
    static <T extends Fragment> T page(MainActivity main, int position) {
        @SuppressWarnings("unchecked")
        T fragment = (T) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
        return fragment;
    }
}

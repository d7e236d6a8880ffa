/*
 * Everything runs in one test method. run prepares the folders and permissions and polls the main
 * looper until the launcher opens another activity. It then builds MainActivity from that intent,
 * print walks the tabs, and drawFrame renders the window into a PNG. settle and the polling loop
 * both advance the looper clock in 100 ms steps and sleep briefly in real time so background
 * threads can post their work. textOf flattens a view tree into text for the printout.
 */
package statussaver.statussaverforwhatsapp.statusdownloader;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import statussaver.statussaverforwhatsapp.statusdownloader.adapter.SavedItemAdapter;
import statussaver.statussaverforwhatsapp.statusdownloader.adapter.StatusAdapter;
import statussaver.statussaverforwhatsapp.statusdownloader.models.GridItem;
import statussaver.statussaverforwhatsapp.statusdownloader.models.SavedItem;

/**
 * The app's start on Robolectric, the phone here: copies the files of the folder named by
 * -Dapp.folder into the messaging app's status folder, grants storage as a tap on Allow would,
 * starts the launcher activity, waits out the splash and prints what the main screen shows.
 * Run by the README's start command; it is left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String folder = System.getProperty("app.folder", "");
        File statuses = new File(AppKeys.instance.getWhatsAppPath());
        statuses.mkdirs();
        // With no app.folder property, or one that listFiles cannot list and so returns null for,
        // nothing is copied.
        File[] files = folder.isEmpty() ? null : new File(folder).listFiles();
        if (files != null) {
            for (File file : files) {
                // Only regular files are copied, under their own names; subfolders are skipped.
                if (file.isFile()) FileUtils.copyFileToDirectory(file, statuses);
            }
        }
        // Grants storage up front, so the start takes the permitted path instead of closing.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        launcher.setClassName(app, found.get(0).activityInfo.name);
        System.out.println("Launcher: " + launcher.getComponent().getClassName());
        // Loads the resolved class by name rather than naming StartActivity, so the run follows
        // whatever the manifest marks as launcher.
        Activity start = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
                .setup().get();

        Intent next = null;
        // Up to 200 rounds of 100 ms of looper time, 20 s in all, well past the 3500 ms stop time
        // checked in AppStartTest; the 10 ms real sleep lets other threads post to the looper.
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(10);
            next = shadowOf(app).getNextStartedActivity();
        }
        System.out.println("Splash finished itself: " + start.isFinishing());
        if (next == null) {
            System.out.println("No activity was opened.");
            return;
        }
        // Built from the intent the splash started, so any extras it set reach MainActivity.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle();
        print((MainActivity) main);

        // Drawn as a phone's frames are: the grid's entry animation starts on the first frame and runs
        // on the window's drawing time. Each frame shows the animation's state of the frame before
        // it, and its last frame asks for one more, so the picture is the frame after that.
        View decor = main.getWindow().getDecorView();
        // Math.max keeps both sides at least 1, because createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        drawFrame(decor, bitmap);
        settle();
        drawFrame(decor, bitmap);
        drawFrame(decor, bitmap);
        // Defaults to target/main-screen.png relative to the working directory; -Dapp.screenshot
        // overrides it, and the absolute form is what gets printed.
        File png = new File(System.getProperty("app.screenshot", "target/main-screen.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen picture: " + png);
    }

    private static void print(MainActivity main) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        System.out.println("Main screen title: " + toolbar.getTitle());
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        for (int t = 0; t < tabs.getTabCount(); t++) {
            System.out.println("Tab " + t + ": " + tabs.getTabAt(t).getText()
                    + (tabs.getSelectedTabPosition() == t ? " (selected)" : ""));
        }
        for (int t = 0; t < tabs.getTabCount(); t++) {
            // Each tab as the user would see it: selected, then laid out.
            tabs.getTabAt(t).select();
            settle();
            Fragment fragment = main.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + t);
            View root = fragment == null ? null : fragment.getView();
            // Skips a tab whose page was never created or has no view yet.
            if (root == null) continue;
            RecyclerView grid = root.findViewById(R.id.recycler_view);
            View empty = root.findViewById(R.id.empty_view);
            System.out.println("Tab " + tabs.getTabAt(t).getText() + " shows:");
            // The adapter's type tells status pages, which also report whether each file is saved,
            // from the Saved page.
            if (grid.getAdapter() instanceof StatusAdapter) {
                for (GridItem item : ((StatusAdapter) grid.getAdapter()).getStatuses()) {
                    System.out.println("  " + new File(item.getFilePath()).getName()
                            + (item.isSaved() ? " (saved)" : " (not saved)"));
                }
            } else if (grid.getAdapter() instanceof SavedItemAdapter) {
                for (SavedItem item : ((SavedItemAdapter) grid.getAdapter()).getItems()) {
                    System.out.println("  " + new File(item.getFilePath()).getName());
                }
            }
            if (empty.getVisibility() == View.VISIBLE) {
                System.out.println("  (empty view: " + textOf(empty) + ")");
            }
        }
        // Returns to the first tab so the picture drawn afterwards shows it.
        tabs.getTabAt(0).select();
        settle();
        // Reports only the latest toast, and a dialog only while it is still showing.
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + textOf(dialog.getWindow().getDecorView()));
        }
    }

    /** Sets the window's drawing time, which ViewRootImpl sets before each frame on a phone, and draws. */
    private static void drawFrame(View decor, Bitmap bitmap) throws Exception {
        Field attachInfoField = View.class.getDeclaredField("mAttachInfo");
        attachInfoField.setAccessible(true);
        Object attachInfo = attachInfoField.get(decor);
        // Neither field is public, so the attach info object and its drawing time are both reached
        // by reflection.
        Field drawingTime = attachInfo.getClass().getDeclaredField("mDrawingTime");
        drawingTime.setAccessible(true);
        drawingTime.setLong(attachInfo, SystemClock.uptimeMillis());
        // Clears to transparent so nothing of the previous frame stays under the new one.
        bitmap.eraseColor(0);
        decor.draw(new Canvas(bitmap));
    }

    private static void settle() {
        // 40 rounds of 100 ms give 4 s of looper time per call, with about 0.8 s of real sleep for
        // background threads.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Turns an interrupt into a failure of the run, since settle declares no checked
                // exception.
                throw new AssertionError(e);
            }
        }
    }

    private static String textOf(View view) {
        // A TextView is a leaf whose text is returned whole; other leaves give an empty string.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder text = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String child = textOf(group.getChildAt(i));
                // Non-empty child texts are joined with " | ": children whose texts are A, empty
                // and B give "A | B".
                if (!child.isEmpty()) text.append(text.length() > 0 ? " | " : "").append(child);
            }
        }
        return text.toString();
    }
}

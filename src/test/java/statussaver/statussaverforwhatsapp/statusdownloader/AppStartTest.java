/*
 * Drives the launcher start on Robolectric. Each test begins from TestSupport.freshPhone, starts
 * the activity through launch and polls for what it opens with waitForNextActivity. The tests
 * cover the path to MainActivity with its folders and three tabs, and closing on a refused storage
 * permission. They also cover the splash delay, the dark theme picked from stored preferences,
 * language choice by index, and the folder and drawer item kept across recreate. packageInfo is
 * shared with MainScreenTest to make a package look installed.
 */
package statussaver.statussaverforwhatsapp.statusdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import statussaver.statussaverforwhatsapp.statusdownloader.ads.SplashAdManager;
import statussaver.statussaverforwhatsapp.statusdownloader.models.ToggleState;
import statussaver.statussaverforwhatsapp.statusdownloader.util.LanguageManager;
import statussaver.statussaverforwhatsapp.statusdownloader.util.PrefsStore;

/** Jobs 1, 15 and 16: the start, app start-up and state kept across rotation. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = TestSupport.freshPhone();
    }

    /**
     * Resolves the manifest's launcher entry so the intent carries its component, then builds
     * StartActivity with it; found.get(0) throws if no launcher activity is declared.
     */
    private Activity launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        launcher.setClassName(app, found.get(0).activityInfo.name);
        return Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
    }

    private Intent waitForNextActivity() {
        Intent next = null;
        // Polls up to 40 settle rounds and returns null if nothing was started, so a test that
        // dereferences the result fails at that point.
        for (int i = 0; i < 40 && next == null; i++) {
            TestSupport.settle();
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void launcherWithPermissionOpensMainWithThreeTabs() throws Exception {
        Activity start = launch();
        Intent next = waitForNextActivity();

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        // The start creates the app folder and both cache folders before handing over to main.
        assertTrue(new File(AppKeys.instance.getAppDirPath()).isDirectory());
        assertTrue(new File(AppKeys.instance.getImageCacheDirPath()).isDirectory());
        assertTrue(new File(AppKeys.instance.getMediaCacheDirPath()).isDirectory());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals(main.getString(R.string.tab_saved), tabs.getTabAt(2).getText().toString());
    }

    @Test
    public void deniedPermissionClosesTheStart() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity start = launch();
        assertNotNull(shadowOf(start).getLastRequestedPermission());
        // Drains any activity already recorded, so the null check at the end sees only what the
        // refusal starts.
        shadowOf(app).getNextStartedActivity();
        // Feeds the refusal in by hand, with 10001 as the request code, as the system callback
        // would after the permission dialog.
        start.onRequestPermissionsResult(10001, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(start.isFinishing());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void splashWaitsItsStopTimeBeforeMain() throws Exception {
        launch();
        TestSupport.settle();
        // After one settle round the stop time reads 3500 and main has not started yet; only the
        // longer polling loop reaches it.
        assertEquals(3500, SplashAdManager.getInstance().getStopTime(app));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertNotNull(waitForNextActivity());
    }

    @Test
    public void newUserStartsDarkWhenTheDebugTypeSaysSo() throws Exception {
        // Both preference keys are written before launch so the start reads them when it decides
        // the theme.
        PrefsStore.writeBoolean(app, "ab_test_debug", true);
        PrefsStore.writeInt(app, "ab_test_debug_type", 0);
        launch();
        waitForNextActivity();
        assertTrue(ToggleState.isEnabled());
        assertTrue(PrefsStore.isDarkTheme(app));
    }

    @Test
    public void storedLanguageAppliesAndOutOfRangeFallsBack() {
        LanguageManager.setLanguage(app, 1);
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(Locale.FRENCH.getLanguage(), settings.getResources().getConfiguration().locale.getLanguage());

        Locale before = app.getResources().getConfiguration().locale;
        // Index 99 is out of range: setLanguage returns the locale already in use, yet the index
        // is still stored under langage_index.
        assertEquals(before, LanguageManager.setLanguage(app, 99));
        assertEquals(99, PrefsStore.readIntOrDefault(app, "langage_index", -1));
        LanguageManager.setLanguage(app, -1);
        // Index -1 makes the language name fall back to R.string.default_text.
        assertEquals(app.getString(R.string.default_text), LanguageManager.getLanguageName(app));
    }

    @Test
    public void rotationKeepsFolderDrawerItemAndPages() throws Exception {
        // Registers the gb package so tapping its drawer item switches folders.
        shadowOf(app.getPackageManager()).installPackage(packageInfo("com.gbwhatsapp"));
        ActivityController<MainActivity> controller = TestSupport.startMain();
        NavigationView drawer = controller.get().findViewById(R.id.navigationView);
        TestSupport.tapDrawerItem(drawer, R.id.gb);
        TestSupport.settle();

        // recreate destroys and rebuilds the activity as a rotation does; the current path, the
        // checked item and the first two pages must survive it.
        controller.recreate();
        TestSupport.settle();
        MainActivity main = controller.get();
        assertEquals(AppKeys.instance.getGbWhatsAppPath(), MainActivity.Companion.getCurrentPath());
        NavigationView restored = main.findViewById(R.id.navigationView);
        assertEquals(R.id.gb, restored.getCheckedItem().getItemId());
        assertTrue(TestSupport.page(main, 0).isAdded());
        assertTrue(TestSupport.page(main, 1).isAdded());
    }

    /**
     * Minimal PackageInfo for the shadow package manager's installPackage, with the name set on
     * both the package and its applicationInfo.
     */
    static android.content.pm.PackageInfo packageInfo(String name) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = name;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = name;
        return info;
    }
}

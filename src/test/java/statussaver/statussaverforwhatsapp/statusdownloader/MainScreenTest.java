/*
 * Checks MainActivity's drawer and options menu on Robolectric. The drawer swaps the status folder
 * read back through MainActivity.Companion.getCurrentPath, and it refuses a folder whose app is
 * not installed with a toast. It also opens help, share and settings. The menu shows batch actions
 * by tab and locks the drawer while a selection runs. The last test shows the notification extras
 * type and isImage choosing the folder and tab at launch.
 */
package statussaver.statussaverforwhatsapp.statusdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import statussaver.statussaverforwhatsapp.statusdownloader.adapter.StatusAdapter;
import statussaver.statussaverforwhatsapp.statusdownloader.fragment.StatusGridFragment;

/** Jobs 9 and 10: the drawer and the main menu. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = TestSupport.freshPhone();
    }

    /**
     * Reads the adapter of a status page's recycler_view; here it is only used for page 0.
     */
    private static RecyclerView.Adapter<?> grid(MainActivity main, int position) {
        StatusGridFragment page = TestSupport.page(main, position);
        return ((RecyclerView) page.getView().findViewById(R.id.recycler_view)).getAdapter();
    }

    @Test
    public void installedGbFolderShowsItsStatusesAndMissingBusinessKeepsTheFolder() throws Exception {
        shadowOf(app.getPackageManager()).installPackage(AppStartTest.packageInfo("com.gbwhatsapp"));
        // One image in the gb folder, so the grid holds exactly one status after the switch.
        TestSupport.writeFile(AppKeys.instance.getGbWhatsAppPath(), "gb.jpg", 0);
        MainActivity main = TestSupport.startMain().get();
        NavigationView drawer = main.findViewById(R.id.navigationView);

        TestSupport.tapDrawerItem(drawer, R.id.gb);
        assertEquals(AppKeys.instance.getGbWhatsAppPath(), MainActivity.Companion.getCurrentPath());
        assertEquals(1, ((StatusAdapter) grid(main, 0)).getStatuses().size());

        // Business is not registered as installed, so the tap shows a toast and leaves both the
        // folder and the checked item on gb.
        TestSupport.tapDrawerItem(drawer, R.id.business);
        assertEquals(main.getString(R.string.message_app_not_installed, main.getString(R.string.whatsapp_business)),
                ShadowToast.getTextOfLatestToast());
        assertEquals(AppKeys.instance.getGbWhatsAppPath(), MainActivity.Companion.getCurrentPath());
        assertEquals(R.id.gb, drawer.getCheckedItem().getItemId());
    }

    @Test
    public void tappingTheCheckedItemDoesNotReload() {
        MainActivity main = TestSupport.startMain().get();
        // Home is checked from the start; the same adapter object afterwards means the grid was
        // not rebuilt.
        RecyclerView.Adapter<?> before = grid(main, 0);
        TestSupport.tapDrawerItem(main.findViewById(R.id.navigationView), R.id.home);
        assertSame(before, grid(main, 0));
    }

    @Test
    public void drawerHowToShareAndSettings() {
        MainActivity main = TestSupport.startMain().get();
        NavigationView drawer = main.findViewById(R.id.navigationView);
        TestSupport.tapDrawerItem(drawer, R.id.how_to);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TestSupport.tapDrawerItem(drawer, R.id.share);
        // Share goes through a chooser, so the text sits in the wrapped EXTRA_INTENT.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + app.getPackageName()));
        TestSupport.tapDrawerItem(drawer, R.id.settings);
        assertEquals(SettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuShowsBatchItemsPerTabAndOpensTheMessagingApp() throws Exception {
        TestSupport.writeFile(AppKeys.instance.getWhatsAppPath(), "a.jpg", 0);
        MainActivity main = TestSupport.startMain().get();
        // With one status in the folder, the first tab offers batch save.
        assertTrue(TestSupport.menu(main).findItem(R.id.action_batch_save).isVisible());
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        TestSupport.settle();
        // On the second tab neither batch save nor batch delete is shown.
        assertFalse(TestSupport.menu(main).findItem(R.id.action_batch_save).isVisible());
        assertFalse(TestSupport.menu(main).findItem(R.id.action_batch_delete).isVisible());

        // No messaging app is registered in this test, so the shortcut reports it as not found.
        shadowOf(main).clickMenuItem(R.id.action_whatsapp);
        assertEquals(main.getString(R.string.message_whatsapp_not_found, main.getString(R.string.whatsapp)),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectionLocksTheDrawerUntilItEnds() throws Exception {
        TestSupport.writeFile(AppKeys.instance.getWhatsAppPath(), "a.jpg", 0);
        MainActivity main = TestSupport.startMain().get();
        DrawerLayout drawerLayout = main.findViewById(R.id.drawerLayout);
        // Starting batch save begins a selection, which locks the start drawer closed.
        shadowOf(main).clickMenuItem(R.id.action_batch_save);
        TestSupport.settle();
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerLayout.getDrawerLockMode(GravityCompat.START));
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        TestSupport.settle();
        // Switching tabs ends the selection and unlocks the drawer again.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawerLayout.getDrawerLockMode(GravityCompat.START));
    }

    @Test
    public void notificationExtrasPickTheFolderAndTab() {
        // Extras in the shape a notification sends them: type picks the folder, and isImage false
        // selects the second tab.
        Intent fromBusiness = new Intent(app, MainActivity.class).putExtra("type", "business").putExtra("isImage", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, fromBusiness).setup().get();
        TestSupport.settle();
        assertEquals(AppKeys.instance.getWhatsAppBusinessPath(), MainActivity.Companion.getCurrentPath());
        assertEquals(1, ((TabLayout) main.findViewById(R.id.tabLayout)).getSelectedTabPosition());
        // After the extras are used, the drawer still switches back to home as usual.
        TestSupport.tapDrawerItem(main.findViewById(R.id.navigationView), R.id.home);
        assertEquals(AppKeys.instance.getWhatsAppPath(), MainActivity.Companion.getCurrentPath());

        Intent fromHome = new Intent(app, MainActivity.class).putExtra("type", "home");
        // The path is checked right after setup with no settle, so type home is applied during
        // creation.
        Robolectric.buildActivity(MainActivity.class, fromHome).setup();
        assertEquals(AppKeys.instance.getWhatsAppPath(), MainActivity.Companion.getCurrentPath());
    }
}

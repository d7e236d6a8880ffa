/*
 * Exercises the Saved tab and both viewers on Robolectric with real files in the app folder. Tests
 * reach the Saved page through openSavedTab and read it with names, adapter and item. item settles
 * before touching view holders. The viewer tests open ImageDetailActivity or VideoDetailActivity
 * either from a tap or from hand-made list, position and isSaved extras. They then check deletes,
 * the RESULT_OK the viewer sets and how MainActivity reloads on that result. The last two tests
 * cover the per-item buttons and batch delete through the action mode.
 */
package statussaver.statussaverforwhatsapp.statusdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import statussaver.statussaverforwhatsapp.statusdownloader.adapter.SavedItemAdapter;
import statussaver.statussaverforwhatsapp.statusdownloader.fragment.SavedFragment;
import statussaver.statussaverforwhatsapp.statusdownloader.models.SavedItem;

/** Jobs 6 to 8: the Saved tab, the image viewer and the video viewer. */
@RunWith(RobolectricTestRunner.class)
public class SavedAndViewerTest {

    private Application app;
    /**
     * Expected paths are built as saved + name, so this path has to end with a separator for them
     * to match.
     */
    private final String saved = AppKeys.instance.getAppDirPath();

    @Before
    public void setUp() throws Exception {
        app = TestSupport.freshPhone();
    }

    private SavedFragment openSavedTab(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        TestSupport.settle();
        return TestSupport.page(main, 2);
    }

    private static List<String> names(SavedFragment page) {
        List<String> names = new ArrayList<>();
        for (SavedItem item : adapter(page).getItems()) names.add(new File(item.getFilePath()).getName());
        return names;
    }

    private static SavedItemAdapter adapter(SavedFragment page) {
        return (SavedItemAdapter) ((RecyclerView) page.getView().findViewById(R.id.recycler_view)).getAdapter();
    }

    private static View item(SavedFragment page, int position) {
        // Settles first so the recycler has laid out a holder for the position.
        TestSupport.settle();
        RecyclerView grid = page.getView().findViewById(R.id.recycler_view);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private void threeSavedFiles() throws Exception {
        // The listing test expects these back in the order second.png, clip.mp4, first.jpg.
        TestSupport.writeFile(saved, "first.jpg", 30);
        TestSupport.writeFile(saved, "clip.mp4", 20);
        TestSupport.writeFile(saved, "second.png", 10);
    }

    @Test
    public void savedTabOpensTheTappedImageAmongImagesAndItsDeleteReloadsTheTab() throws Exception {
        threeSavedFiles();
        ActivityController<MainActivity> controller = TestSupport.startMain();
        SavedFragment page = openSavedTab(controller.get());
        assertEquals(List.of("second.png", "clip.mp4", "first.jpg"), names(page));

        // Position 2 is first.jpg; the viewer gets only the images, with clip.mp4 left out, so it
        // opens at index 1 of a two-item list.
        item(page, 2).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("position", -1));
        assertEquals(List.of(saved + "second.png", saved + "first.jpg"), open.getStringArrayListExtra("list"));

        ImageDetailActivity viewer = Robolectric.buildActivity(ImageDetailActivity.class, open).setup().get();
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());
        // Deleting one of two images keeps the viewer open on the one left.
        viewer.findViewById(R.id.ivDelete).performClick();
        assertFalse(new File(saved, "first.jpg").exists());
        assertFalse(viewer.isFinishing());
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getAdapter().getCount());
        viewer.onBackPressed();
        // The result is RESULT_OK after a delete; fed back to MainActivity below, it reloads the
        // tab without first.jpg.
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());

        // receiveResult hands the viewer's result to MainActivity as onActivityResult would.
        shadowOf(controller.get()).receiveResult(open, Activity.RESULT_OK, new Intent());
        TestSupport.settle();
        assertEquals(List.of("second.png", "clip.mp4"), names(page));
    }

    @Test
    public void deletingTheOnlyImageClosesTheViewerWithAResult() throws Exception {
        File only = TestSupport.writeFile(saved, "only.jpg", 0);
        Intent open = new Intent(app, ImageDetailActivity.class).putExtra("isSaved", true)
                .putExtra("list", new ArrayList<>(List.of(only.getPath())));
        ImageDetailActivity viewer = Robolectric.buildActivity(ImageDetailActivity.class, open).setup().get();
        // isSaved true hides the save button.
        assertEquals(View.GONE, viewer.findViewById(R.id.ivSave).getVisibility());
        viewer.findViewById(R.id.ivDelete).performClick();
        assertTrue(viewer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        assertEquals(app.getString(R.string.message_status_deleted_successful), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedLastDeleteStillReportsTheEarlierDelete() throws Exception {
        File a = TestSupport.writeFile(saved, "a.jpg", 0);
        File b = TestSupport.writeFile(saved, "b.jpg", 0);
        Intent open = new Intent(app, ImageDetailActivity.class).putExtra("isSaved", true)
                .putExtra("list", new ArrayList<>(List.of(a.getPath(), b.getPath())));
        ImageDetailActivity viewer = Robolectric.buildActivity(ImageDetailActivity.class, open).setup().get();
        viewer.findViewById(R.id.ivDelete).performClick();
        assertFalse(a.exists());
        // b is removed behind the viewer's back so its delete fails.
        b.delete();
        viewer.findViewById(R.id.ivDelete).performClick();
        assertTrue(viewer.isFinishing());
        // The failed delete shows the failure toast and closes the viewer, yet the result stays
        // RESULT_OK because a was deleted earlier.
        assertEquals(app.getString(R.string.message_status_deleted_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
    }

    @Test
    public void viewerWithoutAListClosesAtOnce() {
        // With no list extra there is nothing to show, so the viewer finishes during setup.
        ImageDetailActivity viewer = Robolectric.buildActivity(ImageDetailActivity.class,
                new Intent(app, ImageDetailActivity.class)).setup().get();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void viewerOfAStatusSavesSharesAndSetsTheFileOnScreen() throws Exception {
        File status = TestSupport.writeFile(AppKeys.instance.getWhatsAppPath(), "s.jpg", 0);
        Intent open = new Intent(app, ImageDetailActivity.class)
                .putExtra("list", new ArrayList<>(List.of(status.getPath())));
        ImageDetailActivity viewer = Robolectric.buildActivity(ImageDetailActivity.class, open).setup().get();
        // Without isSaved the file is treated as a status: delete is hidden, and save copies it
        // into the app folder.
        assertEquals(View.GONE, viewer.findViewById(R.id.ivDelete).getVisibility());
        viewer.findViewById(R.id.ivSave).performClick();
        assertTrue(new File(saved, "s.jpg").exists());
        viewer.findViewById(R.id.ivRepost).performClick();
        // Repost targets the messaging app's package directly.
        assertEquals("com.whatsapp", shadowOf(app).getNextStartedActivity().getPackage());
        viewer.findViewById(R.id.ivSetAs).performClick();
        // Set as goes through a chooser wrapping an ACTION_ATTACH_DATA intent.
        Intent setAs = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
    }

    @Test
    public void videoViewerDeletesAlongItsPlaylist() throws Exception {
        File a = TestSupport.writeFile(saved, "a.mp4", 0);
        File b = TestSupport.writeFile(saved, "b.mp4", 0);
        // Opens at position 1, b.mp4.
        Intent open = new Intent(app, VideoDetailActivity.class).putExtra("isSaved", true).putExtra("position", 1)
                .putExtra("list", new ArrayList<>(List.of(a.getPath(), b.getPath())));
        VideoDetailActivity viewer = Robolectric.buildActivity(VideoDetailActivity.class, open).setup().get();
        assertEquals(1, viewer.getCurrentIndex());

        viewer.findViewById(R.id.ivDelete).performClick();
        assertFalse(b.exists());
        assertFalse(viewer.isFinishing());
        // Deleting the last item of the playlist moves back to index 0 rather than closing.
        assertEquals(0, viewer.getCurrentIndex());
        viewer.findViewById(R.id.ivDelete).performClick();
        assertFalse(a.exists());
        // The second delete empties the playlist, which closes the viewer with RESULT_OK.
        assertTrue(viewer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
    }

    @Test
    public void itemButtonsRepostAndDelete() throws Exception {
        threeSavedFiles();
        MainActivity main = TestSupport.startMain().get();
        SavedFragment page = openSavedTab(main);

        // Item 0 is second.png, the first in the listing.
        item(page, 0).findViewById(R.id.ivRepost).performClick();
        Intent repost = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, repost.getAction());
        assertEquals("com.whatsapp", repost.getPackage());

        item(page, 0).findViewById(R.id.ivDelete).performClick();
        TestSupport.settle();
        assertFalse(new File(saved, "second.png").exists());
        // The grid reloads without the deleted file and keeps the other two in order.
        assertEquals(List.of("clip.mp4", "first.jpg"), names(page));
    }

    @Test
    public void batchDeleteSelectsAllAndRemovesThem() throws Exception {
        threeSavedFiles();
        MainActivity main = TestSupport.startMain().get();
        SavedFragment page = openSavedTab(main);
        assertTrue(TestSupport.menu(main).findItem(R.id.action_batch_delete).isVisible());
        shadowOf(main).clickMenuItem(R.id.action_batch_delete);
        // Batch delete opens an action mode whose title is the selected count, starting at 0.
        assertEquals("0", page.getActionMode().getTitle().toString());
        // Menu actions run through performIdentifierAction, as a tap on the action mode item would
        // run them.
        page.getActionMode().getMenu().performIdentifierAction(R.id.action_select_all, 0);
        assertEquals(3, adapter(page).getSelectedCount());
        page.getActionMode().getMenu().performIdentifierAction(R.id.action_delete, 0);
        TestSupport.settle();
        assertEquals(List.of(), names(page));
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.empty_view).getVisibility());
        // The folder itself is empty afterwards, not only the grid.
        assertEquals(0, new File(saved).list().length);
    }
}

/*
 * Robolectric tests that put files of chosen ages into the WhatsApp status folder, start
 * MainActivity and work its pager pages: images at 0, videos at 1 and saved at 2, found by the
 * tags FragmentPagerAdapter gives them. Taps on grid items, action-mode menu items and dialog
 * buttons are followed by TestSupport.settle, so background copies, deletes and reloads finish
 * before the files on disk, the adapter's list and PrefsStore are checked. Selection state lives
 * in each page's actionMode field, which is null outside selection mode.
 */
package statussaver.statussaverforwhatsapp.statusdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import statussaver.statussaverforwhatsapp.statusdownloader.adapter.SavedItemAdapter;
import statussaver.statussaverforwhatsapp.statusdownloader.adapter.StatusAdapter;
import statussaver.statussaverforwhatsapp.statusdownloader.fragment.SavedFragment;
import statussaver.statussaverforwhatsapp.statusdownloader.fragment.StatusGridFragment;
import statussaver.statussaverforwhatsapp.statusdownloader.models.GridItem;
import statussaver.statussaverforwhatsapp.statusdownloader.models.SaveResult;
import statussaver.statussaverforwhatsapp.statusdownloader.util.PrefsStore;
import statussaver.statussaverforwhatsapp.statusdownloader.util.StatusFileManager;

/** Jobs 2 to 5: the images and videos tabs, saving one status, and selection. */
@RunWith(RobolectricTestRunner.class)
public class StatusGridTest {

    private Application app;
    /**
     * Read once per test instance; freshPhone empties and recreates this folder before each test.
     */
    private final String statuses = AppKeys.instance.getWhatsAppPath();

    @Before
    public void setUp() throws Exception {
        app = TestSupport.freshPhone();
    }

    /**
     * File names in adapter order, with "*" added to saved items, e.g. [new.png, mid.gif*,
     * old.jpg].
     */
    private static List<String> names(StatusGridFragment page) {
        List<String> names = new ArrayList<>();
        for (GridItem item : adapter(page).getStatuses()) {
            names.add(new File(item.getFilePath()).getName() + (item.isSaved() ? "*" : ""));
        }
        return names;
    }

    private static StatusAdapter adapter(StatusGridFragment page) {
        RecyclerView grid = page.getView().findViewById(R.id.recycler_view);
        return (StatusAdapter) grid.getAdapter();
    }

    private static View item(StatusGridFragment page, int position) {
        // Settles first so the RecyclerView has bound its holders; for a position that was never
        // bound, findViewHolderForAdapterPosition returns null and this throws.
        TestSupport.settle();
        RecyclerView grid = page.getView().findViewById(R.id.recycler_view);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void clickAction(StatusGridFragment page, int id) {
        // Needs a live action mode, started by a long click or by the batch-save menu item; the
        // settle lets the chosen action's background work finish.
        page.actionMode.getMenu().performIdentifierAction(id, 0);
        TestSupport.settle();
    }

    @Test
    public void imageAndVideoTabsListNewestFirstWithTheSavedMark() throws Exception {
        // Ages of 30, 10 and 20 seconds make new.png the newest image, then mid.gif, then old.jpg;
        // note.txt appears in neither tab.
        TestSupport.writeFile(statuses, "old.jpg", 30);
        TestSupport.writeFile(statuses, "new.png", 10);
        TestSupport.writeFile(statuses, "mid.gif", 20);
        TestSupport.writeFile(statuses, "note.txt", 5);
        TestSupport.writeFile(statuses, "a.mp4", 40);
        TestSupport.writeFile(statuses, "b.3gp", 1);
        // A file of the same name in the app folder is what marks mid.gif as saved.
        TestSupport.writeFile(AppKeys.instance.getAppDirPath(), "mid.gif", 0);
        MainActivity main = TestSupport.startMain().get();

        StatusGridFragment images = TestSupport.page(main, 0);
        StatusGridFragment videos = TestSupport.page(main, 1);
        assertEquals(List.of("new.png", "mid.gif*", "old.jpg"), names(images));
        assertEquals(List.of("b.3gp", "a.mp4"), names(videos));
        assertEquals(View.GONE, images.getView().findViewById(R.id.empty_view).getVisibility());
        // Videos list b.3gp (1 s old) before a.mp4 (40 s); video items show the play overlay, and
        // the saved mid.gif at image position 1 hides its save button.
        assertEquals(View.VISIBLE, item(videos, 0).findViewById(R.id.ivVideoOverlay).getVisibility());
        assertEquals(View.GONE, item(images, 1).findViewById(R.id.ivSaveStatus).getVisibility());
    }

    @Test
    public void emptyFolderShowsTheEmptyView() {
        MainActivity main = TestSupport.startMain().get();
        StatusGridFragment images = TestSupport.page(main, 0);
        assertEquals(View.VISIBLE, images.getView().findViewById(R.id.empty_view).getVisibility());
        // With no statuses the batch-save menu item stays hidden.
        assertFalse(TestSupport.menu(main).findItem(R.id.action_batch_save).isVisible());
    }

    @Test
    public void saveButtonCopiesMarksAndReloadsTheSavedTab() throws Exception {
        TestSupport.writeFile(statuses, "one.jpg", 10);
        MainActivity main = TestSupport.startMain().get();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Moving to the middle tab makes the pager create the pages on both sides, as ViewPager
        // keeps one page either side by default, so the saved page read below exists.
        TestSupport.settle();
        StatusGridFragment images = TestSupport.page(main, 0);

        item(images, 0).findViewById(R.id.ivSaveStatus).performClick();
        TestSupport.settle();

        assertTrue(new File(AppKeys.instance.getAppDirPath(), "one.jpg").exists());
        // The save toast has its own view.
        assertNotNull(ShadowToast.getLatestToast().getView());
        // The images page shows the saved mark without being restarted, and the saved page reloads
        // to one item.
        assertEquals(List.of("one.jpg*"), names(images));
        SavedFragment saved = TestSupport.page(main, 2);
        RecyclerView savedGrid = saved.getView().findViewById(R.id.recycler_view);
        assertEquals(1, ((SavedItemAdapter) savedGrid.getAdapter()).getItems().size());
    }

    @Test
    public void saveRulesAlreadySavedAndFailedCopy() throws Exception {
        File status = TestSupport.writeFile(statuses, "twice.jpg", 0);
        // A second save of the same file reports AlreadySaved; a source that does not exist gives
        // SaveFailed, not an exception.
        assertEquals(SaveResult.SavedToGallery.INSTANCE, StatusFileManager.saveStatus(app, status));
        assertEquals(SaveResult.AlreadySaved.INSTANCE, StatusFileManager.saveStatus(app, status));
        assertTrue(StatusFileManager.isSaved(app, status));
        assertEquals(SaveResult.SaveFailed.INSTANCE,
                StatusFileManager.saveStatus(app, new File(statuses, "missing.jpg")));
    }

    @Test
    public void selectionTogglesSelectsAllAndCancels() throws Exception {
        for (int i = 0; i < 3; i++) TestSupport.writeFile(statuses, i + ".jpg", i);
        MainActivity main = TestSupport.startMain().get();
        StatusGridFragment images = TestSupport.page(main, 0);

        // A long click starts selection with that item selected; the action-mode title shows the
        // selected count.
        item(images, 0).performLongClick();
        assertEquals("1", images.actionMode.getTitle().toString());
        item(images, 1).performClick();
        assertEquals("2", images.actionMode.getTitle().toString());
        // With 2 of 3 selected, select-all selects all 3; with all selected, it clears the
        // selection, so the title returns to "0".
        clickAction(images, R.id.action_select_all);
        assertEquals(3, adapter(images).getSelectedCount());
        clickAction(images, R.id.action_select_all);
        assertEquals("0", images.actionMode.getTitle().toString());
        item(images, 2).performClick();
        // Cancel ends selection mode, setting actionMode to null, and clears every selection.
        clickAction(images, R.id.action_cancel);
        assertNull(images.actionMode);
        assertEquals(0, adapter(images).getSelectedCount());
    }

    @Test
    public void savingTheSelectionCopiesEveryFile() throws Exception {
        TestSupport.writeFile(statuses, "a.jpg", 2);
        TestSupport.writeFile(statuses, "b.jpg", 1);
        MainActivity main = TestSupport.startMain().get();
        // The batch-save menu item opens selection mode with nothing selected.
        shadowOf(main).clickMenuItem(R.id.action_batch_save);
        StatusGridFragment images = TestSupport.page(main, 0);
        assertEquals("0", images.actionMode.getTitle().toString());
        clickAction(images, R.id.action_select_all);
        clickAction(images, R.id.action_save);
        assertTrue(new File(AppKeys.instance.getAppDirPath(), "a.jpg").exists());
        assertTrue(new File(AppKeys.instance.getAppDirPath(), "b.jpg").exists());
        // b.jpg (1 s old) lists before a.jpg (2 s old); both now carry the saved mark.
        assertEquals(List.of("b.jpg*", "a.jpg*"), names(images));
    }

    @Test
    public void sharingTheSelectionSendsOneChooserWithAllFiles() throws Exception {
        TestSupport.writeFile(statuses, "a.jpg", 2);
        TestSupport.writeFile(statuses, "b.jpg", 1);
        MainActivity main = TestSupport.startMain().get();
        StatusGridFragment images = TestSupport.page(main, 0);
        item(images, 0).performLongClick();
        item(images, 1).performClick();
        // Two selected items are shared through one chooser wrapping an ACTION_SEND_MULTIPLE
        // intent with both Uris.
        clickAction(images, R.id.action_share);

        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
    }

    @Test
    public void shareWithNothingSelectedSaysSo() throws Exception {
        TestSupport.writeFile(statuses, "a.jpg", 1);
        MainActivity main = TestSupport.startMain().get();
        shadowOf(main).clickMenuItem(R.id.action_batch_save);
        // Sharing with nothing selected shows a dialog rather than a chooser.
        clickAction(TestSupport.page(main, 0), R.id.action_share);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(main.getString(R.string.message_nothing_selected), message.getText().toString());
    }

    @Test
    public void deleteAsksOnceThenRemovesRunsOfSelectedFiles() throws Exception {
        // Ages 0 to 3 seconds list the files 0.jpg to 3.jpg in order, so selecting positions 0, 1
        // and 3 leaves a gap at 2.jpg.
        for (int i = 0; i < 4; i++) TestSupport.writeFile(statuses, i + ".jpg", i);
        MainActivity main = TestSupport.startMain().get();
        StatusGridFragment images = TestSupport.page(main, 0);
        item(images, 0).performLongClick();
        item(images, 1).performClick();
        item(images, 3).performClick();
        clickAction(images, R.id.action_delete);

        // Checking the box before confirming turns off the delete confirmation, so the next delete
        // runs without asking.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.cbDontShowAgain)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();

        assertEquals(List.of("2.jpg"), names(images));
        assertFalse(new File(statuses, "0.jpg").exists());
        assertTrue(new File(statuses, "2.jpg").exists());
        assertFalse(PrefsStore.shouldConfirmDeleteImage(app));

        item(images, 0).performLongClick();
        clickAction(images, R.id.action_delete);
        assertFalse(new File(statuses, "2.jpg").exists());
        // No new dialog was shown: the latest one is still the first.
        assertTrue(dialog == ShadowDialog.getLatestDialog());
    }

    @Test
    public void saveTappedWhileTheGridReloadsAfterADeleteSavesThatStatus() throws Exception {
        for (int i = 0; i < 3; i++) TestSupport.writeFile(statuses, i + ".jpg", i);
        // Deletes here run without a dialog.
        PrefsStore.disableConfirmDeleteImage(app);
        MainActivity main = TestSupport.startMain().get();
        StatusGridFragment images = TestSupport.page(main, 0);
        List<Runnable> background = new ArrayList<>();
        // AsyncTasks now queue into this list instead of running, so settle no longer finishes
        // them; the test runs each one by hand.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        item(images, 0).performLongClick();
        clickAction(images, R.id.action_delete);
        // Runs only the first queued task, the delete of 0.jpg, then delivers its results on the
        // main looper.
        background.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();

        // After the delete the grid shows 1.jpg then 2.jpg, so position 1 is 2.jpg; the queued
        // tasks then run in order.
        item(images, 1).findViewById(R.id.ivSaveStatus).performClick();
        while (!background.isEmpty()) {
            background.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the tapped status, 2.jpg, may end up in the app folder, even though the grid
        // reloaded between the tap and the copy.
        assertEquals(List.of("2.jpg"), List.of(new File(AppKeys.instance.getAppDirPath()).list()));
    }
}

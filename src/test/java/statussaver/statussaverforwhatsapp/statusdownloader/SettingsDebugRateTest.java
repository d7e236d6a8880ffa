/*
 * Robolectric tests that drive the settings list, the debug list and the rate prompt by clicking
 * rows, then check PrefsStore values, started or stopped services, started activities and shown
 * dialogs. Settings rows are found by their title resource through tapRow, so changes to row order
 * do not break the tests, but changes to row count or titles do.
 */
package statussaver.statussaverforwhatsapp.statusdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import statussaver.statussaverforwhatsapp.statusdownloader.models.DisplayState;
import statussaver.statussaverforwhatsapp.statusdownloader.service.NotificationService;
import statussaver.statussaverforwhatsapp.statusdownloader.util.DarkModeHelper;
import statussaver.statussaverforwhatsapp.statusdownloader.util.PrefsStore;
import statussaver.statussaverforwhatsapp.statusdownloader.util.RatePromptHelper;

/** Jobs 11, 13 and 14: settings, the debug screen and the rate prompt. */
@RunWith(RobolectricTestRunner.class)
public class SettingsDebugRateTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts with emptied app folders and storage
        // permission granted.
        app = TestSupport.freshPhone();
    }

    /** Taps a settings row by its title; the list starts with one header. */
    private static void tapRow(SettingActivity settings, int titleRes) {
        // Position 0 is the header, so the loop starts at 1; rows are matched by
        // DisplayState.getId() against the title resource, and a missing title fails with an
        // AssertionError instead of tapping nothing.
        ListView list = settings.findViewById(R.id.setting_list);
        for (int i = 1; i < list.getCount(); i++) {
            DisplayState row = (DisplayState) list.getItemAtPosition(i);
            if (row.getId() == titleRes) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + titleRes);
    }

    private SettingActivity settings() {
        // setup() takes the activity through create, start and resume, so the list is built and
        // clickable.
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void autoSaveTurnsNotificationsOffAndStartsTheService() {
        SettingActivity settings = settings();
        // Adapter count minus the one header: eight settings rows, so adding or removing a row
        // must change this number.
        assertEquals(8, ((ListView) settings.findViewById(R.id.setting_list)).getAdapter().getCount() - 1);
        // Turning auto-save on also turns notifications off and starts NotificationService;
        // getNextStartedService takes that start off the shadow's queue.
        tapRow(settings, R.string.setting_auto_save);
        assertTrue(PrefsStore.isAutoSaveEnabled(app));
        assertFalse(PrefsStore.isNotifyEnabled(app));
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Notifications and auto-save exclude each other: enabling one turns the other off.
        tapRow(settings, R.string.notification);
        assertTrue(PrefsStore.isNotifyEnabled(app));
        assertFalse(PrefsStore.isAutoSaveEnabled(app));
        // A second tap turns notifications off again, which must stop the service.
        tapRow(settings, R.string.notification);
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void blueThemeAndDarkThemeReopenTheMainScreen() {
        SettingActivity settings = settings();
        tapRow(settings, R.string.setting_theme);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 3 of the theme dialog's list is blue, so reordering the themes changes which
        // one this picks.
        dialog.getListView().performItemClick(null, 3, 3);
        assertEquals("blue", PrefsStore.getThemeName(app));
        assertEquals(R.style.Blue, PrefsStore.getThemeStyle(app));
        // Changing the theme finishes the settings screen and starts MainActivity, which must
        // apply the stored style when built from that intent.
        Intent reopened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), reopened.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, reopened).setup().get();
        assertEquals(R.style.Blue, (int) shadowOf(main).callGetThemeResId());

        // A new settings screen is built because the first is finishing; with blue chosen, dark
        // theme gives BlueDark.
        tapRow(settings(), R.string.setting_dark_theme);
        assertEquals(R.style.BlueDark, PrefsStore.getThemeStyle(app));
        PrefsStore.setThemeName(app, "red");
        // With dark still on, the name "red" gives White, not a dark style.
        assertEquals(R.style.White, PrefsStore.getThemeStyle(app));
    }

    @Test
    public void feedbackPrivacyAndAbout() {
        SettingActivity settings = settings();
        tapRow(settings, R.string.feedback);
        // Feedback starts a chooser, so the mail intent is read from its EXTRA_INTENT.
        Intent email = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@studio.example", email.getDataString());
        tapRow(settings, R.string.ad_privacy_policy);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ListView list = settings.findViewById(R.id.setting_list);
        // The about row is the list's last item; its subtitle carries the version name.
        DisplayState about = (DisplayState) list.getItemAtPosition(list.getCount() - 1);
        assertTrue(about.getSubtitle().contains("1.0.2D"));
    }

    @Test
    public void debugTypeRowSwitchesVariantAndDarkMode() {
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        ListView list = debug.findViewById(R.id.setting_list);
        // The debug list starts with a single row; tapping it expands a second row and tapping it
        // again collapses it.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Control group", ((DisplayState) list.getItemAtPosition(1)).getSubtitle());

        // Row 1 switches between two states: Variant A with dark mode on, and Control group with
        // dark mode off.
        list.performItemClick(null, 1, 1);
        assertEquals("Variant A", ((DisplayState) list.getItemAtPosition(1)).getSubtitle());
        assertTrue(DarkModeHelper.isDarkModeEnabled(app));
        list.performItemClick(null, 1, 1);
        assertEquals("Control group", ((DisplayState) list.getItemAtPosition(1)).getSubtitle());
        assertFalse(DarkModeHelper.isDarkModeEnabled(app));

        list.performItemClick(null, 0, 0);
        assertEquals(1, list.getAdapter().getCount());
        // Collapsing the row leaves dark mode as the last state set it, here off.
        assertFalse(DarkModeHelper.isDarkModeEnabled(app));
    }

    @Test
    public void rateDialogShowsOnTheFifthOpeningAndAnAnswerStopsIt() {
        // Each MainActivity opening raises the rate count by one; four openings leave it at 4 with
        // no prompt.
        for (int i = 0; i < 4; i++) Robolectric.buildActivity(MainActivity.class).setup().destroy();
        assertEquals(4, PrefsStore.getRateCount(app));
        // Cleared so getLatestDialog can only find a dialog shown by the fifth opening.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The rate prompt uses the framework AlertDialog, unlike the support-library dialogs
        // elsewhere in these tests.
        android.app.AlertDialog rate = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.settle();
        // Any answer sets the count to 100, so the prompt does not come back.
        assertEquals(100, PrefsStore.getRateCount(app));

        PrefsStore.setRateCount(app, 10);
        // At a count of 10 no prompt is shown and the call returns false, but the count still
        // rises, to 11.
        assertFalse(new RatePromptHelper().handleRatePrompt(Robolectric.buildActivity(MainActivity.class).get()));
        assertEquals(11, PrefsStore.getRateCount(app));
        ShadowDialog.reset();
        new RatePromptHelper().handleRatePrompt(Robolectric.buildActivity(MainActivity.class).get());
        // At 11 the count no longer rises and no dialog is shown.
        assertEquals(11, PrefsStore.getRateCount(app));
        assertNull(ShadowDialog.getLatestDialog());
    }
}

/*
 * Settings screen that rebuilds its rows from stored preferences on every resume and reacts to
 * taps by changing preferences, starting or stopping the notification service, or restarting
 * screens. Each row is a DisplayState whose id is a title string id; onItemClick maps the tapped
 * list position back to its row and switches on that id. Toggle rows flip the row's flag, write
 * the preference and rebuild the list. Theme and language changes leave this screen instead: a
 * theme change relaunches MainActivity, and a language change starts StartActivity and ends the
 * process.
 */
package statussaver.statussaverforwhatsapp.statusdownloader;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Process;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Space;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.collections.ArraysKt;
import kotlin.text.StringsKt;

import statussaver.statussaverforwhatsapp.statusdownloader.adapter.SettingsAdapter;
import statussaver.statussaverforwhatsapp.statusdownloader.models.DisplayState;
import statussaver.statussaverforwhatsapp.statusdownloader.util.FeedbackUtil;
import statussaver.statussaverforwhatsapp.statusdownloader.util.LanguageManager;
import statussaver.statussaverforwhatsapp.statusdownloader.util.PrefsStore;
import statussaver.statussaverforwhatsapp.statusdownloader.service.NotificationService;

/**
 * Settings screen - theme, language, notifications, auto-save, feedback, about.
 */
public final class SettingActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Holds the same items list as the field below, so changes to items appear after
     * notifyDataSetChanged.
     */
    private SettingsAdapter adapter;
    private final ArrayList<DisplayState> items = new ArrayList<>();

    private HashMap viewCache;

    /**
     * Returns the stored view for an id and looks it up only on a miss; a null result is searched
     * again on the next call.
     */
    public View findCachedViewById(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            viewCache.put(i, view);
        }

        return view;
    }


    /**
     * Relaunches MainActivity with the new theme and finishes this screen, through the private
     * applyTheme.
     */
    public static final void returnToMain(SettingActivity activity) {
        activity.applyTheme();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setSupportActionBar((Toolbar) findCachedViewById(R.id.toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(getString(R.string.main_setting));
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        SettingActivity activity = this;
        // The adapter keeps this same list object, which loadSettings clears and refills, so items
        // must never be reassigned.
        this.adapter = new SettingsAdapter(activity, this.items);
        ListView listView = (ListView) findCachedViewById(R.id.setting_list);
        SettingsAdapter settingsAdapter = this.adapter;

        listView.setAdapter(settingsAdapter);
        listView.setOnItemClickListener(this);
        Space space = new Space(activity);
        // The spacer is added as a list header, so every click position is shifted by one.
        space.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, space.getResources().getDimensionPixelSize(R.dimen.setting_header_height)));
        listView.addHeaderView(space);
    }

    @Override
    protected void onResume() {
        // Rebuilt before super.onResume so values changed elsewhere, such as the language name,
        // are current when the screen shows.
        loadSettings();
        super.onResume();
    }

    /**
     * Rows are created in a fixed order: dark theme, theme colour, notification, auto-save,
     * language, feedback, privacy policy, about. Clicks are matched by id, not by this order, so
     * rows can be reordered without changing onItemClick.
     */
    private final void loadSettings() {
        this.items.clear();
        DisplayState darkDisplayState = new DisplayState();
        // Rows with an on/off flag use type 2 and keep the flag through setChecked. Plain rows use
        // 0. The id holds the title string id, and onItemClick switches on it.
        darkDisplayState.setType(2);
        darkDisplayState.setId(R.string.setting_dark_theme);
        darkDisplayState.setTitle(this.getString(R.string.setting_dark_theme));
        darkDisplayState.setSubtitle(this.getString(R.string.setting_dark_theme_detail));
        darkDisplayState.setChecked(PrefsStore.isDarkTheme(this));
        items.add(darkDisplayState);

        DisplayState item = new DisplayState();
        item.setType(0);
        item.setId(R.string.setting_theme);
        item.setTitle(this.getString(R.string.setting_theme));
        item.setSubtitle(this.getString(R.string.setting_theme_detail));
        this.items.add(item);

        item = new DisplayState();
        item.setType(2);
        item.setId(R.string.notification);
        item.setTitle(this.getString(R.string.notification));
        item.setSubtitle(this.getString(R.string.setting_notification_detail));
        item.setChecked(PrefsStore.isNotifyEnabled(this));
        this.items.add(item);

        item = new DisplayState();
        item.setType(2);
        item.setId(R.string.setting_auto_save);
        item.setTitle(this.getString(R.string.setting_auto_save));
        item.setSubtitle(this.getString(R.string.setting_auto_save_detail));
        item.setChecked(PrefsStore.isAutoSaveEnabled(this));
        this.items.add(item);

        item = new DisplayState();
        item.setType(0);
        item.setId(R.string.language_txt);
        item.setTitle(this.getString(R.string.language_txt));
        item.setSubtitle(LanguageManager.getLanguageName(this));
        this.items.add(item);

        item = new DisplayState();
        item.setType(0);
        item.setId(R.string.feedback);
        item.setTitle(this.getString(R.string.feedback));
        this.items.add(item);

        item = new DisplayState();
        item.setType(0);
        item.setId(R.string.ad_privacy_policy);
        item.setTitle(this.getString(R.string.ad_privacy_policy));
        this.items.add(item);

        item = new DisplayState();
        item.setType(0);
        item.setId(R.string.settings_about);
        item.setTitle(this.getString(R.string.settings_about));
        // Filled into the about row's string resource as its format argument.
        String versionName = "1.0.2D";
        String aboutDetail = this.getString(R.string.setting_about_detail, versionName);
        item.setSubtitle(aboutDetail);
        this.items.add(item);

        // Needed because items was changed in place and the adapter reads the same list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem != null) {
            if (menuItem.getItemId() == android.R.id.home) {
                this.onBackPressed();
                return true;
            }
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Finds the saved colour's position in theme_color_values after removing the "_dark" suffix,
     * so the dark and light variants select the same entry; for example, a stored "x_dark" looks
     * up "x". A name not in the array gives -1, and the dialog then opens with no item checked.
     */
    private final int getThemeIndex() {
        String themeName = PrefsStore.getThemeName(this);
        themeName = StringsKt.replace(themeName, "_dark", "", false);
        String[] strings = this.getResources().getStringArray(R.array.theme_color_values);

        return ArraysKt.indexOf(strings, themeName);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int which, long l) {
        // the list starts with one header view
        which = which - 1;
        // Example: the first row sits at position 1 after the header, so which becomes 0 and
        // selects the dark theme row; a tap on the header gives -1 and is ignored.
        if (which < 0 || which >= items.size()) return;
        final DisplayState displayState = items.get(which);
        switch (displayState.getId()) {
            case R.string.ad_privacy_policy:
                showPrivacyPolicy();
                break;
            case R.string.feedback:
                FeedbackUtil.openFeedback(this);
                break;
            case R.string.language_txt:
                // -1 when no language was chosen, which opens the dialog with nothing checked.
                int checked = PrefsStore.readIntOrDefault(this, "langage_index", -1);

                try {
                    new AlertDialog.Builder(this)
                            .setSingleChoiceItems(LanguageManager.languageNames, checked, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            // The choice is stored before anything else, because nothing after
                            // killProcess runs and the restarted app reads the language from
                            // preferences.
                            LanguageManager.setLanguage(SettingActivity.this, which);
                            dialog.dismiss();
                            SettingActivity.this.finish();
                            startActivity(new Intent(SettingActivity.this, StartActivity.class));
                            Process.killProcess(Process.myPid());
                            System.exit(0);
                        }
                    }).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.string.notification:
                // The row's flag is flipped first, and the stored preference is then read back
                // from it.
                displayState.setChecked(!displayState.isChecked());
                PrefsStore.setNotifyEnabled(this, displayState.isChecked());

                // Notifications and auto-save exclude each other: turning one on switches the
                // other off. Both use the same service, which is stopped when the row is turned
                // off.
                if (displayState.isChecked()) {
                    PrefsStore.setAutoSaveEnabled(this, false);
                    NotificationService.startNotificationService(this);
                } else {
                    NotificationService.stopNotificationService(this);
                }
                // Rebuilt so that the other toggle's row shows its switched-off value.
                this.loadSettings();
                break;
            case R.string.setting_auto_save:
                displayState.setChecked(!displayState.isChecked());
                PrefsStore.setAutoSaveEnabled(this, displayState.isChecked());

                if (displayState.isChecked()) {
                    // Mirror of the notification case with the roles swapped.
                    PrefsStore.setNotifyEnabled(this, false);
                    NotificationService.startNotificationService(this);
                } else {
                    NotificationService.stopNotificationService(this);
                }
                this.loadSettings();
                break;
            case R.string.setting_dark_theme:
                displayState.setChecked(!displayState.isChecked());
                PrefsStore.setDarkTheme(this, displayState.isChecked());
                // Unlike the other toggles, the list is not rebuilt, because applyTheme leaves
                // this screen to relaunch MainActivity under the new theme.
                this.applyTheme();
                break;
            // Last case, so it needs no break; an id with no case falls out of the switch and does
            // nothing.
            case R.string.setting_theme:
                (new AlertDialog.Builder(this)).setSingleChoiceItems(R.array.theme_color_names, this.getThemeIndex(), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        SettingActivity activity = SettingActivity.this;
                        // which indexes theme_color_values directly, so that array must match
                        // theme_color_names in length and order.
                        String value = activity.getResources().getStringArray(R.array.theme_color_values)[which];
                        PrefsStore.setThemeName(activity, value);
                        dialog.dismiss();
                        SettingActivity.returnToMain(SettingActivity.this);
                    }
                }).show();
        }
    }

    private final void applyTheme() {
        Intent intent = new Intent(this, MainActivity.class);
        // Activities above an existing MainActivity are cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
        // Finished right after the start so this screen does not stay on the stack above the
        // relaunched MainActivity.
        this.finish();
        this.overridePendingTransition(R.anim.slide_right_enter, R.anim.slide_left_enter);
    }

    private final void showPrivacyPolicy() {
        com.zjsoft.baseadlib.a_2.a(this, this.getString(R.string.ad_privacy_policy), Color.BLACK, "support@studio.example");
    }
}

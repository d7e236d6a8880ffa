/*
 * Base for the app's screens that applies the saved language and theme as each activity starts,
 * and manages an optional banner ad. The language index stored under "langage_index" is used
 * twice: attachBaseContext wraps the base context in a localized one, and onCreate sets the
 * language again before the theme is chosen. The ad is built lazily in onResume on the first call
 * that finds an ad_layout view. It is then kept in adManager until onDestroy drops it, and the
 * anonymous listener fills adLayout with each view it receives.
 */
package statussaver.statussaverforwhatsapp.statusdownloader;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.zjsoft.baseadlib.a.d;

import statussaver.statussaverforwhatsapp.statusdownloader.util.AdConfig;
import statussaver.statussaverforwhatsapp.statusdownloader.util.ContextThemeKt;
import statussaver.statussaverforwhatsapp.statusdownloader.util.LanguageManager;
import statussaver.statussaverforwhatsapp.statusdownloader.util.PrefsStore;

/**
 * Abstract activity that provides theme/language application and a reusable banner ad.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public boolean adEnabled = true;

    public LinearLayout adLayout;

    protected com.zjsoft.baseadlib.a.a.a_2 adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 is the default when no language was ever chosen.
        int languageIndex = PrefsStore.readIntOrDefault(this, "langage_index", -1);
        LanguageManager.setLanguage(this, languageIndex);
        applyTheme();
    }

    private void applyTheme() {
        setTheme(PrefsStore.getThemeStyle(this));
        // Resolved after setTheme, so the colour comes from the theme just applied.
        int defaultColor = ContextThemeKt.resolveThemeAttribute(this, R.attr.themeSettingItemCheckBoxCheckedColor);

        // Before P the task description needs a decoded bitmap; from P on the constructor takes
        // the icon resource id instead, so on Lollipop and later exactly one of these two branches
        // runs, and below Lollipop neither does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            setTaskDescription(new ActivityManager.TaskDescription(
                    getString(R.string.status_saver_app_name),
                    BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher),
                    defaultColor));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setTaskDescription(new ActivityManager.TaskDescription(
                    getString(R.string.status_saver_app_name),
                    R.mipmap.ic_launcher,
                    defaultColor));
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_right_enter, R.anim.slide_left_enter);
    }

    public void setAdVisible(boolean visible) {
        // No-op when ads are switched off or when loadAd has not found an ad container in this
        // layout.
        if (!adEnabled || adLayout == null) return;
        if (visible) {
            adLayout.setVisibility(View.VISIBLE);
        } else {
            adLayout.setVisibility(View.GONE);
        }
    }

    public void loadAd() {
        if (!adEnabled) return;

        // Looked up on every call, so a layout without R.id.ad_layout leaves adManager unbuilt,
        // and the ad calls in onResume, onPause and onDestroy are then skipped.
        adLayout = (LinearLayout) findViewById(R.id.ad_layout);
        if (adLayout == null) return;

        // Built only once per activity instance; later resumes reuse it.
        if (adManager == null) {
            d adList = new d(new com.zjsoft.baseadlib.a.b.a_2() {
                @Override
                public void c(Context context) {
                }

                @Override
                public void a(Context context, com.zjsoft.baseadlib.a.b_2 e) {
                }

                @Override
                public void a(Context context, View view) {
                    // A null view leaves the container as it was.
                    if (view != null) {
                        adLayout.setVisibility(View.VISIBLE);
                        adLayout.removeAllViews();
                        adLayout.addView(view);
                    }
                }
            });

            adList.addAll(com.zjsoft.b.a_2.a(this, 0, AdConfig.getBannerConfig()));

            adManager = new com.zjsoft.baseadlib.a.a.a_2(this, adList);
        }
    }

    @Override
    protected void onResume() {
        // loadAd runs first so that adManager exists before it is used below.
        loadAd();
        if (adManager != null) {
            adManager.a();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adManager != null) {
            adManager.b();
        }
    }

    @Override
    protected void onDestroy() {
        if (adManager != null) {
            adManager.a(this);
            adManager = null;
        }
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applied here as well as in onCreate because the base context is attached before onCreate
        // runs, so resources loaded from it already use the chosen locale.
        int languageIndex = PrefsStore.readIntOrDefault(newBase, "langage_index", -1);
        Context localized = LanguageManager.createLocalizedContext(newBase, languageIndex);
        super.attachBaseContext(localized);
    }
}

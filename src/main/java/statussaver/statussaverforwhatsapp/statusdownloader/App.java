/*
 * Application start-up: the base context and then the app are given the language stored under
 * langage_index (-1 when unset), then the ads-allowed flag is registered and dark mode is set up.
 */
package statussaver.statussaverforwhatsapp.statusdownloader;

import android.app.Application;
import android.content.Context;

import statussaver.statussaverforwhatsapp.statusdownloader.util.DarkModeHelper;
import statussaver.statussaverforwhatsapp.statusdownloader.util.LanguageManager;
import statussaver.statussaverforwhatsapp.statusdownloader.util.PrefsStore;

public final class App extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		LanguageManager.setLanguage(this,
				PrefsStore.readIntOrDefault(this, "langage_index", -1));
		initAdsAndCrashReporting();
		DarkModeHelper.initialize(this);
	}

	@Override
	protected void attachBaseContext(Context base) {
		// Android calls this before onCreate, so the context is already wrapped with the chosen
		// language when onCreate runs.
		super.attachBaseContext(LanguageManager.createLocalizedContext(base,
				PrefsStore.readIntOrDefault(base, "langage_index", -1)));
	}

	private final void initAdsAndCrashReporting() {
		try {
			boolean adsAllowed = true;
			// A true result here marks ads as not allowed and skips the background start-up below.
			if (com.zjsoft.baseadlib.a_2.a(this)) {
				adsAllowed = false;
			}

			com.zjsoft.c.a_2.a(new AdsAllowedFlag(adsAllowed));
			if (adsAllowed) {
				// The thread starts only when ads are allowed; anything it throws is outside the
				// surrounding try and is not caught there.
				new Thread(new Runnable() {
					@Override
					public final void run() {
						a.a.a.a.c_2.a(App.this.getApplicationContext(),
								new com.crashlytics.android.a_2());
					}
				}).start();
			}
		} catch (Exception e) {
			// Both Exception and Error are caught, so a failure is printed and start-up goes on.
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}

	}

}

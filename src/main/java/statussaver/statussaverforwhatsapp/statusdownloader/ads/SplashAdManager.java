/*
 * Keeps one shared manager for a splash interstitial ad. loadAd builds a loader from the
 * interstitial ad config, with callbacks that log events, notify closeListener and call release.
 * showAd displays the ad and records the time, and release drops both the loader and the shared
 * instance. Timing and on/off switches come from a splashAd JSON object read from the library's
 * preferences. They load lazily into fields whose -1 or 0 values mean "not read yet". shouldShow
 * compares the saved show time with that interval, so a show is due once the interval has passed
 * since the last successful showAd.
 */
package statussaver.statussaverforwhatsapp.statusdownloader.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.zjsoft.baseadlib.a.a.b_2;
import com.zjsoft.baseadlib.a.d;

import org.json.JSONObject;

import statussaver.statussaverforwhatsapp.statusdownloader.util.AdConfig;

public class SplashAdManager {
    
    /**
     * Called from the close callback before release, so the listener runs even if release later
     * throws.
     */
    public SplashCloseListener closeListener;
    /**
     * Set to true by a successful showAd. loadAd resets it when it builds a new loader, and while
     * it is false loadAd reuses the existing loader.
     */
    public boolean adShown = false;
    
    /**
     * Cleared by release, so the next getInstance call creates a fresh manager with every field
     * back at its default.
     */
    private static SplashAdManager instance;
    private com.zjsoft.baseadlib.a.a.b_2 adLoader;
    
    /**
     * -1 means not read yet. After loading, 1 turns ads off and any other value, including the
     * default 0, allows them.
     */
    private int showAdFlag = -1;
    /**
     * 0 means not read yet. getShowInterval fills it in milliseconds, with a default of 300000,
     * which is five minutes.
     */
    private int showInterval = 0;
    /**
     * Milliseconds, default 3500. While it is 0, getStopTime reloads the config.
     */
    private int stopTime = 0;
    /**
     * Uses the same -1 sentinel and meaning as showAdFlag, but for the splash itself.
     */
    private int showSplashFlag = -1;
    
    public interface SplashCloseListener {
        void onClosed();
    }
    
    public static synchronized SplashAdManager getInstance() {
        if (instance == null) {
            instance = new SplashAdManager();
        }
        return instance;
    }
    
    /**
     * Both paths return true. A loader that exists but has not been shown is kept instead of being
     * rebuilt.
     */
    public synchronized boolean loadAd(Activity activity) {
        if (adLoader != null && !adShown) {
            return true;
        }
        
        adShown = false;
        // Each callback logs under the tag Splash. The close and failure callbacks both call
        // release, so the shared instance is dropped after either one.
        d adList = new d(new com.zjsoft.baseadlib.a.b.b_2() {
            @Override
            public void a(Context context) {
                com.zjsoft.c.b_2.a(context, "Splash", "广告加载成功");
            }
            
            @Override
            public void b(Context context) {
                com.zjsoft.c.b_2.a(context, "Splash", "广告关闭");
                // Errors thrown by release are caught here so they cannot escape this callback.
                if (closeListener != null) {
                    closeListener.onClosed();
                }
                try {
                    release(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void a(Context context, com.zjsoft.baseadlib.a.b_2 adError) {
                com.zjsoft.c.b_2.a(context, "Splash", "广告加载失败");
                try {
                    release(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void c(Context context) {
                com.zjsoft.c.b_2.a(context, "Splash", "广告点击");
            }
        });
        // The ad sources are built from AdConfig's interstitial config for the given activity.
        adList.addAll(com.zjsoft.b.a_2.a(activity, AdConfig.getInterstitialConfig()));
        adLoader = new b_2(activity, adList);
        return true;
    }
    
    /**
     * getShowInterval may load the config on this call. With no saved time the stored value is 0,
     * so the gap is the whole current epoch time and the result is true. If the ad was shown at t
     * and this runs at t+200000 ms, then 200000 < 300000 under the default interval, so it returns
     * false.
     */
    public boolean shouldShow(Context context) {
        long lastShowTime = getLastShowTime(context);
        long currentTime = System.currentTimeMillis();
        long interval = getShowInterval(context);
        return (currentTime - lastShowTime) >= interval;
    }
    
    /**
     * The show time is saved only when adLoader.a() reports success.
     */
    public boolean showAd(Context context) {
        if (adLoader != null) {
            if (adLoader.a()) {
                saveShowTime(context);
                // Marks the loader as used, so the next loadAd builds a new one instead of
                // returning early.
                adShown = true;
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns false when no loader exists, for example before loadAd or after release with an
     * activity.
     */
    public boolean isAdReady(Context context) {
        if (adLoader != null) {
            return adLoader.b();
        }
        return false;
    }
    
    /**
     * Only an Activity context lets the loader be torn down and set to null; any other context
     * leaves adLoader in place. The shared instance is cleared either way.
     */
    public synchronized void release(Context context) {
        if (context instanceof Activity) {
            try {
                if (adLoader != null) {
                    adLoader.a((Activity) context);
                    adLoader = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        instance = null;
    }
    
    /**
     * Read from the library's preferences under last_splash_ad_show_time, and 0 when nothing has
     * been saved.
     */
    private long getLastShowTime(Context context) {
        return com.zjsoft.baseadlib.b.a_2.a(context).getLong("last_splash_ad_show_time", 0);
    }
    
    /**
     * apply writes asynchronously, so the new time is visible in memory at once but may reach disk
     * later.
     */
    private void saveShowTime(Context context) {
        SharedPreferences prefs = com.zjsoft.baseadlib.b.a_2.a(context);
        prefs.edit().putLong("last_splash_ad_show_time", System.currentTimeMillis()).apply();
    }
    
    /**
     * Extracts the splashAd object from the stored JSON text and returns it as a string. Empty
     * stored text, invalid JSON or a missing splashAd key each yield an empty string after the
     * error is printed.
     */
    private String readSplashJson(Context context) {
        String jsonStr = com.zjsoft.baseadlib.b.a_2.m(context);
        if (!jsonStr.equals("")) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                return json.getJSONObject("splashAd").toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }
    
    /**
     * Reads the config only while showInterval is still 0, so the first call loads and later calls
     * return the cached value. The defaults are set before parsing, so if no usable JSON comes
     * back the constructor throws, 300000 and 3500 stay, and both flags remain -1.
     */
    public int getShowInterval(Context context) {
        if (showInterval == 0) {
            try {
                showInterval = 300000;
                stopTime = 3500;
                String jsonStr = readSplashJson(context);
                JSONObject json = new JSONObject(jsonStr);
                showInterval = json.optInt("show_interval", 300000);
                stopTime = json.optInt("splash_stop_time", 3500);
                showAdFlag = json.optInt("show_ad", 0);
                showSplashFlag = json.optInt("show_splash", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return showInterval;
    }
    
    public int getStopTime(Context context) {
        if (stopTime == 0) {
            loadConfig(context);
        }
        return stopTime;
    }
    
    /**
     * With no readable config the flag stays -1, which is not 1, so ads are allowed; only an
     * explicit show_ad of 1 blocks them. A -1 flag makes every call reload.
     */
    public boolean isAdAllowed(Context context) {
        if (showAdFlag == -1) {
            loadConfig(context);
        }
        return showAdFlag != 1;
    }
    
    public boolean isSplashAllowed(Context context) {
        if (showSplashFlag == -1) {
            loadConfig(context);
        }
        return showSplashFlag != 1;
    }
    
    /**
     * Does the same parsing as getShowInterval but without its cache check, so each call rereads
     * preferences and overwrites all four fields.
     */
    private void loadConfig(Context context) {
        try {
            showInterval = 300000;
            stopTime = 3500;
            String jsonStr = readSplashJson(context);
            JSONObject json = new JSONObject(jsonStr);
            showInterval = json.optInt("show_interval", 300000);
            stopTime = json.optInt("splash_stop_time", 3500);
            showAdFlag = json.optInt("show_ad", 0);
            showSplashFlag = json.optInt("show_splash", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

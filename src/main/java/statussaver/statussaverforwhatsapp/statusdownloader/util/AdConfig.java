/*
 * Holds the ad network settings for three ad slots: banner, interstitial and native. Each slot has
 * parallel arrays of network display names, quoted config fragments and mutable enabled flags, so
 * index i in each array describes the same network. Banner and interstitial configs are strings
 * that start as "[]". Their getters treat "[]" as unset.
 */
package statussaver.statussaverforwhatsapp.statusdownloader.util;

import android.util.Log;

public class AdConfig {

    /**
     * Must stay the same length and order as bannerNetworkConfigs and bannerNetworkEnabled,
     * because the three arrays are matched by index.
     */
    public static final String[] bannerNetworks = {
            "Admob Advance", "Fan", "VK", "Self"};



    public static final String[] bannerNetworkConfigs = {
            "\"a-n-h\",\"a-n-l\"", "\"f-n-h\"", "\"vk\"", "\"s\""
    };

    /**
     * All flags start false, and this class never sets them.
     */
    public static boolean[] bannerNetworkEnabled = {false, false, false, false};
    public static String bannerConfigCache = "[]";
    public static String bannerConfig = "[]";

    /**
     * Gives null instead of "[]" so that callers can treat an unset config as absent. Any other
     * value, including an empty string, is logged at error level and returned unchanged.
     */
    public static String getBannerConfig() {

        if (!"[]".equals(AdConfig.bannerConfig)) {
            Log.e("Ads", "DEBUG BANNER ADS CONFIG=" + AdConfig.bannerConfig);
            return AdConfig.bannerConfig;
        } else {
            return null;
        }
    }


    public static final String[] interstitialNetworks = {
            "Admob Advance", "Admob", "Fan", "VK"};

    public static final String[] interstitialNetworkConfigs = {
            "\"a-n-h\",\"a-n-r\"", "\"a-b-h\",\"a-b-r\"", "\"f-n-h\"", "\"vk\""
    };

    public static boolean[] interstitialNetworkEnabled = {false, false, false, false};

    public static String interstitialConfig = "[]";

    /**
     * Works the same way as getBannerConfig: "[]" gives null, and anything else is logged and
     * returned.
     */
    public static String getInterstitialConfig() {

        if (!"[]".equals(AdConfig.interstitialConfig)) {
            Log.e("Ads", "DEBUG INTERSTITIAL ADS CONFIG=" + AdConfig.interstitialConfig);
            return AdConfig.interstitialConfig;
        } else {
            return null;
        }
    }


    /**
     * The native slot has three networks, not four, so its three arrays must stay three long and
     * in step with each other.
     */
    public static final String[] nativeNetworks = {"Admob", "Fan", "VK"};

    public static final String[] nativeNetworkConfigs = {"\"a-i-h\", \"a-i-r\"", "\"f-i-h\"", "\"vk\""};
    public static boolean[] nativeNetworkEnabled = {false, false, false};
}

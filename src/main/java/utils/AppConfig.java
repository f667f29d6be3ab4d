/*
 * Gives the ad and contact settings the screens read. Each value is fetched from the AppSettings
 * singleton on every call under a fixed key, and nothing is cached here, so a changed setting
 * shows on the next call. The settings fall into groups: banner ids per network, the interstitial
 * setup of the detail screens (network, on or off, ids per network, delay, restart flag), and
 * single flags and values.
 */
package utils;

import app.auth.token.AppSettings;

/**
 * The app's fixed identity and the defaults behind the per-screen ad settings, read from the
 * settings file.
 */
public final class AppConfig {

    public static String getAppPackage() {
        // Fixed text, not read from the settings, unlike every other accessor here.
        return "com.normevel.app";
    }

    public static String getAdmobBannerId() {
        return AppSettings.getInstance().getString("admob_banner_id");
    }

    public static String getFacebookBannerId() {
        return AppSettings.getInstance().getString("facebook_banner_id");
    }

    public static String getIronSourceBannerId() {
        return AppSettings.getInstance().getString("ironSource_banner_id");
    }

    /**
     * The interstitial network of the detail screens ("admob", "facebook", "ironSource", "startIO";
     * anything else loads none); never null.
     */
    public static String getAdProvider() {
        return AppSettings.getInstance().getString("default_interstitial_ads_entry_detail");
    }

    public static boolean isInterstitialEnabled() {
        return AppSettings.getInstance().getBoolean("is_interstitial_entry_detail_enabled");
    }

    public static String getAdmobInterstitialId() {
        return AppSettings.getInstance().getString("admob_interstitial_id");
    }

    public static String getFacebookInterstitialId() {
        return AppSettings.getInstance().getString("facebook_interstitial_id");
    }

    public static String getIronSourceInterstitialId() {
        return AppSettings.getInstance().getString("ironSource_interstitial_id");
    }

    public static boolean showTamTitle() {
        return AppSettings.getInstance().getBoolean("show_tam_title");
    }

    /**
     * Milliseconds.
     */
    public static long getInterstitialDelay() {
        // Read with getLong, so the stored value is a whole number.
        return AppSettings.getInstance().getLong("interstitial_delay");
    }

    public static boolean isShowInterstitialOnRestart() {
        return AppSettings.getInstance().getBoolean("show_interstitial_on_restart");
    }

    public static String getFeedbackEmail() {
        return AppSettings.getInstance().getString("feedback_email");
    }
}

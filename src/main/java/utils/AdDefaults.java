package utils;

import app.auth.token.AppSettings;

/**
 * Timing shared by the ad slots.
 */
public final class AdDefaults {

    /**
     * How long after ads are shown again the banners are reloaded, in milliseconds.
     */
    public static long reloadDelayMillis() {
        return AppSettings.getInstance().getLong("ad_reload_delay_millis");
    }
}

package app.auth.token;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.normevel.app.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * The app's settings. Defaults ship in res/raw/app_settings.json; any key can be overridden at run
 * time by a string stored under the same key in the "app_settings" preferences file, so that a run
 * can point a module at another server. A key found in neither reads as "", false or 0.
 */
public final class AppSettings {
    public static final String OVERRIDES_FILE = "app_settings";

    private static AppSettings instance;

    private final SharedPreferences overrides;
    private final JSONObject defaults;

    private AppSettings(SharedPreferences overrides, JSONObject defaults) {
        this.overrides = overrides;
        this.defaults = defaults;
    }

    /**
     * Called once by the application before any screen or worker reads a setting.
     */
    public static synchronized void init(Context context) {
        try (InputStream in = context.getResources().openRawResource(R.raw.app_settings)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            instance = new AppSettings(context.getSharedPreferences(OVERRIDES_FILE, Context.MODE_PRIVATE),
                    new JSONObject(out.toString("UTF-8")));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Unreadable settings file", e);
        }
    }

    public static AppSettings getInstance() {
        return instance;
    }

    /**
     * A JSON object or array in the defaults file is returned as its JSON text.
     */
    public String getString(String key) {
        String value = overrides.getString(key, null);
        return value != null ? value : defaults.optString(key, "");
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * The User-Agent header of the rating page requests.
     */
    public static String getUserAgent(Context context) {
        return getInstance().getString("user_agent");
    }

    /**
     * The address of a title's rating page, with %s for the title's id; "" when none is set.
     */
    public static String getImdbUrlFormat() {
        return getInstance().getString("imdb_url_format");
    }

    /**
     * How long after ads are shown again the native ads are reloaded, in milliseconds.
     */
    public static long getAdReloadDelay() {
        return getInstance().getLong("ad_reload_delay_millis");
    }

    public static boolean showMuvTitleByDefault() {
        return getInstance().getBoolean("show_muv_title_by_default");
    }

    /**
     * The Blogger API key (the "key" of every Blogger request of the mic, mub and muv workers).
     */
    public static String getApiKey() {
        return getInstance().getString("blogger_api_key");
    }

    public static String getMavApiKey() {
        return getInstance().getString("blogger_mav_api_key");
    }

    public static String getMicApiKey() {
        return getInstance().getString("blogger_mic_api_key");
    }

    public static String getMubApiKey() {
        return getInstance().getString("blogger_mub_api_key");
    }

    public static String getMuvApiKey() {
        return getInstance().getString("blogger_muv_api_key");
    }

    /**
     * The Blogger API's address less its version: "blogger_api_base_url" without its last path
     * segment, for requests that name the version themselves.
     */
    public static Uri.Builder getBloggerApiRoot() {
        Uri base = Uri.parse(getInstance().getString("blogger_api_base_url"));
        List<String> segments = base.getPathSegments();
        Uri.Builder root = base.buildUpon().path(null);
        for (String segment : segments.subList(0, Math.max(0, segments.size() - 1))) {
            root.appendPath(segment);
        }
        return root;
    }

    /**
     * Whether search results leave out country-blocked posts (module lists always do).
     */
    public static boolean isCountryBlockEnabled() {
        return getInstance().getBoolean("is_country_block_enabled");
    }

    /**
     * The comma list "blocked_keywords": outside a safe country, a post naming one is blocked.
     */
    public static String[] getBlockedKeywords() {
        return getInstance().getString("blocked_keywords").split(",");
    }
}

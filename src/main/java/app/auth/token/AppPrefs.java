/*
 * Static accessors that read and write app state as key/value pairs in SharedPreferences, with no
 * fields of their own. Every value lives in a preference file, so any code that uses the same key
 * and file sees the same value. Per-item values use one key per item, built by appending an int or
 * String id to a fixed prefix. Many "refresh" and "on..." methods store a fresh random UUID under
 * a fixed key as a change signal. Screens pick up such signals through listeners attached with
 * registerPreferenceListener and detached with unregisterPreferenceListener.
 */
package app.auth.token;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.widget.DefaultPrefStrings;
import androidx.preference.DefaultPreferences;

import com.google.android.gms.internal.ads.ps1;

import store.PrefStore;

import theme.AppTheme;

import java.util.UUID;

/**
 * Static accessors over SharedPreferences. Most values live in the file named by DefaultPreferences.fileName(context),
 * opened with mode 0, which is Context.MODE_PRIVATE. Drive and OneDrive tokens live in their own
 * named files. Every write uses apply(), which updates memory at once and writes to disk in the
 * background, so a setter returns before the value is stored on disk.
 */
public final class AppPrefs {
    /**
     * The theme key holds a theme name as a String; getAppTheme falls back to "LIGHT" when nothing
     * has been stored under it.
     */
    private static final String PREF_THEME = "theme_app";
    private static final String NAVIGATION_SELECTED_ITEM = "navigation_selected_item";
    /**
     * This key, and the other keys written with UUID.randomUUID(), holds a random string whose
     * content means nothing; readers should react to the key changing and never compare its value
     * to anything.
     */
    private static final String TOOLBAR_CLICKED = "pref_toolbar_clicked";

    /**
     * Holds a boolean that toggleGlobalRefresh flips on every call, so its value only alternates
     * and never settles.
     */
    private static final String GLOBAL_REFRESH = "global_refresh";
    private static final String SCROLL_ENTRY_LIST_TO_TOP = "scroll_entry_list_to_top";

    private static final String CANCEL_WORKER_TRIGGER = "cancel_worker_trigger";

    private static final String MODULE_API_BASE_URL = "module_api_base_url";

    /**
     * The four JSON version keys are read with an empty-string default, so a never-stored version
     * and one stored as "" come back the same.
     */
    private static final String MODULE_MAV_JSON_VERSION = "module_mav_json_version";
    private static final String MODULE_MIC_JSON_VERSION = "module_mic_json_version";
    private static final String MODULE_MUB_JSON_VERSION = "module_mub_json_version";
    private static final String MODULE_MUV_JSON_VERSION = "module_muv_json_version";

    /**
     * Per-item keys: the id is appended with no separator, so id 7 gives
     * "current_list_position_cat7" and id 17 gives "current_list_position_cat17"; a negative id
     * gives a key such as "current_list_position_cat-1".
     */
    private static final String CURRENT_LIST_POSITION_CAT = "current_list_position_cat";
    private static final String CURRENT_LIST_POSITION_FEED = "current_list_position_feed";
    /**
     * These two prefixes end in an underscore, so id 7 gives "is_feed_refreshed_7"; a feed flag
     * and a category flag for the same id are separate entries.
     */
    private static final String IS_FEED_REFRESHED = "is_feed_refreshed_";
    private static final String IS_CATEGORY_REFRESHED = "is_category_refreshed_";

    /**
     * One page-loading flag per module and id; id 3 in the mav module gives the key
     * "current_mav_page_loading3".
     */
    private static final String CURRENT_MAV_PAGE_LOADING = "current_mav_page_loading";
    private static final String CURRENT_MIC_PAGE_LOADING = "current_mic_page_loading";
    private static final String CURRENT_MUB_PAGE_LOADING = "current_mub_page_loading";
    private static final String CURRENT_MUV_PAGE_LOADING = "current_muv_page_loading";

    /**
     * The layout type is a String with the default "layout_type_compact"; the font size is also a
     * String, default "2", so a caller that needs a number must parse it.
     */
    private static final String ENTRY_LAYOUT_TYPE = "entry_layout_type";
    private static final String ENTRY_DETAIL_FONT_SIZE = "entry_detail_font_size";

    private static final String IS_REMOTE_CONFIG_FETCH_COMPLETE = "is_remote_config_fetch_complete";
    private static final String APP_NOTIFICATIONS = "app_notifications";

    /**
     * Keys for the "drive_tokenizer" file. The suffix is a String id appended directly, so the id
     * "abc" gives "drive_access_tokenabc".
     */
    private static final String DRIVE_ACCESS_TOKEN = "drive_access_token";
    private static final String DRIVE_TOKEN_EXPIRES_IN = "drive_token_expires_in";
    private static final String DRIVE_TOKEN_START_TIME = "drive_token_start_time";

    private static final String ONEDRIVE_ACCESS_TOKEN = "onedrive_access_token";
    private static final String ONEDRIVE_TOKEN_EXPIRES_IN = "onedrive_token_expires_in";
    private static final String ONEDRIVE_TOKEN_START_TIME = "onedrive_token_start_time";

    /**
     * The ad-event keys below all hold UUID change signals, one key per event.
     */
    private static final String ON_NATIVE_AD_CLICKED = "on_native_ad_clicked";
    private static final String ON_NATIVE_AD_FAILED = "on_native_ad_failed";
    private static final String ON_NATIVE_AD_LOADED = "on_native_ad_loaded";

    private static final String ON_INTERSTITIAL_AD_CLOSED = "on_interstitial_ad_closed";
    private static final String ON_INTERSTITIAL_AD_FAILED = "on_interstitial_ad_failed";
    private static final String ON_INTERSTITIAL_AD_LOADED = "on_interstitial_ad_loaded";
    private static final String ON_INTERSTITIAL_AD_OPENED = "on_interstitial_ad_opened";

    private static final String ON_PURCHASE_RESULT = "on_purchase_result";

    private static final String ON_REWARDED_AD_CLOSED = "on_rewarded_ad_closed";
    private static final String ON_REWARDED_AD_OPENED = "on_rewarded_ad_opened";

    private static final String MODULE_DETAIL_CONTENT_REFRESH = "module_detail_content_refresh";

    /**
     * Both of the next two constants have the same text. Index 0 therefore gives
     * "youtube_next_page_token0", which is still a different entry from the bare
     * "youtube_next_page_token".
     */
    private static final String YOUTUBE_NEXT_PAGE_TOKEN = "youtube_next_page_token";
    private static final String YOUTUBE_NEXT_PAGE_TOKEN_AT = "youtube_next_page_token";
    /**
     * Used bare by setYoutubeSearchingState and with an int id appended by setYoutubeSearching, so
     * "is_youtube_searching" and "is_youtube_searching4" are two independent entries.
     */
    private static final String IS_YOUTUBE_SEARCHING = "is_youtube_searching";

    /**
     * A single key shared by all modules, unlike the per-module related page numbers further down.
     */
    private static final String WORDPRESS_PAGE_NUMBER_RELATED = "wordpress_page_number_related";

    /**
     * Each module (mav, mic, mub, muv) has a base URL key, a per-id page number key, and one
     * related and one search page number key; page numbers read back as 1 when unset.
     */
    private static final String WP_MAV_API_BASE_URL = "wp_mav_api_base_url";
    private static final String WP_MAV_PAGE_NUMBER = "wp_mav_page_number";
    private static final String WP_MAV_PAGE_NUMBER_RELATED = "wp_mav_page_number_related";
    private static final String WP_MAV_PAGE_NUMBER_SEARCH = "wp_mav_page_number_search";

    private static final String WP_MIC_API_BASE_URL = "wp_mic_api_base_url";
    private static final String WP_MIC_PAGE_NUMBER = "wp_mic_page_number";
    private static final String WP_MIC_PAGE_NUMBER_RELATED = "wp_mic_page_number_related";
    private static final String WP_MIC_PAGE_NUMBER_SEARCH = "wp_mic_page_number_search";

    private static final String WP_MUB_API_BASE_URL = "wp_mub_api_base_url";
    private static final String WP_MUB_PAGE_NUMBER = "wp_mub_page_number";
    private static final String WP_MUB_PAGE_NUMBER_RELATED = "wp_mub_page_number_related";
    private static final String WP_MUB_PAGE_NUMBER_SEARCH = "wp_mub_page_number_search";

    private static final String WP_MUV_API_BASE_URL = "wp_muv_api_base_url";
    private static final String WP_MUV_PAGE_NUMBER = "wp_muv_page_number";
    private static final String WP_MUV_PAGE_NUMBER_RELATED = "wp_muv_page_number_related";
    private static final String WP_MUV_PAGE_NUMBER_SEARCH = "wp_muv_page_number_search";

    /**
     * Token counterparts of the page-number keys: String tokens in place of ints, with "" as the
     * read default and as the value resetSearchPage writes to start over.
     */
    private static final String BLOGGER_NEXT_PAGE_TOKEN_RELATED = "blogger_next_page_token_related";

    private static final String BLOGGER_MAV_API_BASE_URL = "blogger_mav_api_base_url";
    private static final String BLOGGER_MAV_NEXT_PAGE_TOKEN = "blogger_mav_next_page_token";
    private static final String BLOGGER_MAV_NEXT_PAGE_TOKEN_RELATED = "blogger_mav_next_page_token_related";
    private static final String BLOGGER_MAV_NEXT_PAGE_TOKEN_SEARCH = "blogger_mav_next_page_token_search";

    private static final String BLOGGER_MIC_API_BASE_URL = "blogger_mic_api_base_url";
    private static final String BLOGGER_MIC_NEXT_PAGE_TOKEN = "blogger_mic_next_page_token";
    private static final String BLOGGER_MIC_NEXT_PAGE_TOKEN_RELATED = "blogger_mic_next_page_token_related";
    private static final String BLOGGER_MIC_NEXT_PAGE_TOKEN_SEARCH = "blogger_mic_next_page_token_search";

    private static final String BLOGGER_MUB_API_BASE_URL = "blogger_mub_api_base_url";
    private static final String BLOGGER_MUB_NEXT_PAGE_TOKEN = "blogger_mub_next_page_token";
    private static final String BLOGGER_MUB_NEXT_PAGE_TOKEN_RELATED = "blogger_mub_next_page_token_related";
    private static final String BLOGGER_MUB_NEXT_PAGE_TOKEN_SEARCH = "blogger_mub_next_page_token_search";

    private static final String BLOGGER_MUV_API_BASE_URL = "blogger_muv_api_base_url";
    private static final String BLOGGER_MUV_NEXT_PAGE_TOKEN = "blogger_muv_next_page_token";
    private static final String BLOGGER_MUV_NEXT_PAGE_TOKEN_RELATED = "blogger_muv_next_page_token_related";
    private static final String BLOGGER_MUV_NEXT_PAGE_TOKEN_SEARCH = "blogger_muv_next_page_token_search";

    /**
     * All three keys are written as ints, HAS_SEASON_EPISODE_COUNT included despite its "has_"
     * prefix, so any reader of it must use getInt.
     */
    private static final String SERVER_COUNT = "server_count";
    private static final String DYNAMIC_SERVER_COUNT = "dynamic_server_count";
    private static final String HAS_SEASON_EPISODE_COUNT = "has_season_episode_count";

    private static final String HAS_PREMIUM = "has_premium";
    private static final String HAS_SUBSCRIPTION = "has_subscription";

    /**
     * The safe-country flag reads as true until a false is stored; the recent and saved refresh
     * flags are booleans with one key per module.
     */
    private static final String IS_SAFE_COUNTRY = "is_safe_country";
    private static final String IS_SHOW_MUV_TITLE = "is_show_muv_title";
    private static final String IS_TEMPORARY_HIDE_AD = "is_temporary_hide_ad";
    private static final String IS_RECENT_MAV_REFRESHED = "is_recent_mav_refreshed";
    private static final String IS_RECENT_MIC_REFRESHED = "is_recent_mic_refreshed";
    private static final String IS_RECENT_MUB_REFRESHED = "is_recent_mub_refreshed";
    private static final String IS_RECENT_MUV_REFRESHED = "is_recent_muv_refreshed";
    private static final String IS_SAVED_MAV_REFRESHED = "is_saved_mav_refreshed";
    private static final String IS_SAVED_MIC_REFRESHED = "is_saved_mic_refreshed";
    private static final String IS_SAVED_MUB_REFRESHED = "is_saved_mub_refreshed";
    private static final String IS_SAVED_MUV_REFRESHED = "is_saved_muv_refreshed";

    /**
     * Reads the stored name straight from the default file and returns it as is, with no check
     * that it matches an AppTheme constant; a missing key yields "LIGHT".
     */
    public static String getAppTheme(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE);
        // Reads the default theme holder, which also initialises its class
        AppTheme defaultTheme = AppTheme.LIGHT;
        return sharedPreferences.getString(PREF_THEME, "LIGHT");
    }

    /**
     * This is written directly to the file named by DefaultPreferences.fileName(context). No getter is shown in this
     * class.
     */
    public static void setNavigationSelectedItem(Context context, int value) {
        context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).edit().putInt(NAVIGATION_SELECTED_ITEM, value).apply();
    }

    // Writing a fresh random value makes registered preference listeners fire
    public static void refreshToolbarClicked(Context context) {
        DefaultPrefStrings.putString(context, Context.MODE_PRIVATE, TOOLBAR_CLICKED, UUID.randomUUID().toString());
    }

    public static void toggleGlobalRefresh(Context context) {
        // Reads the flag with false as the default and writes its negation, so the first call
        // stores true, the second false, the third true again. The read and the write are separate
        // calls with no lock around them.
        boolean refresh = !ps1.i(context, Context.MODE_PRIVATE, GLOBAL_REFRESH, false);
        PrefStore.putBoolean(context, Context.MODE_PRIVATE, GLOBAL_REFRESH, refresh);
    }

    /**
     * A new UUID on each call means two scroll requests in a row still store two different values,
     * so each one counts as a change.
     */
    public static void scrollEntryListToTop(Context context) {
        DefaultPrefStrings.putString(context, Context.MODE_PRIVATE, SCROLL_ENTRY_LIST_TO_TOP, UUID.randomUUID().toString());
    }

    /**
     * Same UUID signal scheme, under the worker-cancel key.
     */
    public static void refreshCancelWorkerTrigger(Context context) {
        DefaultPrefStrings.putString(context, Context.MODE_PRIVATE, CANCEL_WORKER_TRIGGER, UUID.randomUUID().toString());
    }

    /**
     * Stores the string exactly as given; no check is made here on an empty or malformed value.
     */
    public static void setModuleApiBaseUrl(Context context, String value) {
        DefaultPrefStrings.putString(context, Context.MODE_PRIVATE, MODULE_API_BASE_URL, value);
    }

    public static String getModuleMavJsonVersion(Context context) {
        // Returns "" when no version was stored.
        return DefaultPrefStrings.getString(context, Context.MODE_PRIVATE, MODULE_MAV_JSON_VERSION, "");
    }

    public static String getModuleMicJsonVersion(Context context) {
        return DefaultPrefStrings.getString(context, Context.MODE_PRIVATE, MODULE_MIC_JSON_VERSION, "");
    }

    public static String getModuleMubJsonVersion(Context context) {
        return DefaultPrefStrings.getString(context, Context.MODE_PRIVATE, MODULE_MUB_JSON_VERSION, "");
    }

    public static String getModuleMuvJsonVersion(Context context) {
        // Same lookup as the mav version, under the muv key.
        return DefaultPrefStrings.getString(context, Context.MODE_PRIVATE, MODULE_MUV_JSON_VERSION, "");
    }

    public static int getCurrentListPositionCat(Context context, int id) {
        // Returns 0 for an id that was never saved, which matches a stored position of 0.
        return context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).getInt(CURRENT_LIST_POSITION_CAT + id, 0);
    }

    /**
     * synchronized locks AppPrefs.class, a lock that only the other synchronized setters take; the
     * getter above takes none, so it is not ordered against this write by the lock.
     */
    public static synchronized void setCurrentListPositionCat(Context context, int id, int value) {
        context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).edit().putInt(CURRENT_LIST_POSITION_CAT + id, value).apply();
    }

    public static int getCurrentListPositionFeed(Context context, int id) {
        // Same as the category position, under the feed prefix; unsaved ids give 0.
        return context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).getInt(CURRENT_LIST_POSITION_FEED + id, 0);
    }

    public static synchronized void setCurrentListPositionFeed(Context context, int id, int value) {
        context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).edit().putInt(CURRENT_LIST_POSITION_FEED + id, value).apply();
    }

    public static boolean isFeedRefreshed(Context context, int id) {
        // An id never marked reads as false, the same as one explicitly set to false.
        return context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).getBoolean(IS_FEED_REFRESHED + id, false);
    }

    public static void setFeedRefreshed(Context context, int id, boolean value) {
        // Writes only this id's flag; the other ids' flags stay as they were.
        context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).edit().putBoolean(IS_FEED_REFRESHED + id, value).apply();
    }

    public static boolean isCategoryRefreshed(Context context, int id) {
        return context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).getBoolean(IS_CATEGORY_REFRESHED + id, false);
    }

    public static void setCategoryRefreshed(Context context, int id, boolean value) {
        // Uses the category prefix with its trailing underscore, so id 2 writes
        // "is_category_refreshed_2".
        context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).edit().putBoolean(IS_CATEGORY_REFRESHED + id, value).apply();
    }

    public static void setCurrentMavPageLoading(Context context, int id, boolean value) {
        // Each of these four setters opens the default file and applies one boolean under the
        // module prefix plus id.
        context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).edit().putBoolean(CURRENT_MAV_PAGE_LOADING + id, value).apply();
    }

    public static void setCurrentMicPageLoading(Context context, int id, boolean value) {
        context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).edit().putBoolean(CURRENT_MIC_PAGE_LOADING + id, value).apply();
    }

    public static void setCurrentMubPageLoading(Context context, int id, boolean value) {
        context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).edit().putBoolean(CURRENT_MUB_PAGE_LOADING + id, value).apply();
    }

    public static void setCurrentMuvPageLoading(Context context, int id, boolean value) {
        context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).edit().putBoolean(CURRENT_MUV_PAGE_LOADING + id, value).apply();
    }

    public static String getEntryLayoutType(Context context) {
        // With nothing stored the compact layout name is returned.
        return DefaultPrefStrings.getString(context, Context.MODE_PRIVATE, ENTRY_LAYOUT_TYPE, "layout_type_compact");
    }

    public static void setEntryLayoutType(Context context, String value) {
        DefaultPrefStrings.putString(context, Context.MODE_PRIVATE, ENTRY_LAYOUT_TYPE, value);
    }

    public static String getEntryDetailFontSize(Context context) {
        // The size comes back as text, "2" when unset.
        return DefaultPrefStrings.getString(context, Context.MODE_PRIVATE, ENTRY_DETAIL_FONT_SIZE, "2");
    }

    public static void setRemoteConfigFetchComplete(Context context, boolean value) {
        // Written through PrefStore rather than the direct file edit used by the int and per-id
        // setters.
        PrefStore.putBoolean(context, Context.MODE_PRIVATE, IS_REMOTE_CONFIG_FETCH_COMPLETE, value);
    }

    public static boolean areAppNotificationsEnabled(Context context) {
        // Notifications count as enabled until a false is stored, because the default passed is
        // true.
        return ps1.i(context, Context.MODE_PRIVATE, APP_NOTIFICATIONS, true);
    }

    public static void setDriveAccessToken(Context context, String id, String accessToken) {
        // Each of the three drive setters opens the file and applies its own edit, so a token, its
        // lifetime and its start time become visible one at a time, not as a group.
        context.getSharedPreferences("drive_tokenizer", Context.MODE_PRIVATE).edit().
                putString(DRIVE_ACCESS_TOKEN + id, accessToken).apply();
    }

    public static void setDriveTokenExpiresIn(Context context, String id, int expiresIn) {
        // The lifetime is stored as an int under the same String-id suffix as the token.
        context.getSharedPreferences("drive_tokenizer", Context.MODE_PRIVATE).edit().
                putInt(DRIVE_TOKEN_EXPIRES_IN + id, expiresIn).apply();
    }

    public static void setDriveTokenStartTime(long value, Context context, String id) {
        // The long comes first, before the Context; calling this with the usual Context-first
        // order does not compile, since a Context cannot stand in for a long.
        context.getSharedPreferences("drive_tokenizer", Context.MODE_PRIVATE).edit().
                putLong(DRIVE_TOKEN_START_TIME + id, value).apply();
    }

    /**
     * This is the OneDrive counterpart, stored in the "onedrive_tokenizer" file under the same
     * suffix scheme. It opens the file through the Context it is given.
     */
    public static void setOneDriveAccessToken(Context context, String id, String accessToken) {
        context.getSharedPreferences("onedrive_tokenizer", Context.MODE_PRIVATE).edit().
                putString(ONEDRIVE_ACCESS_TOKEN + id, accessToken).apply();
    }

    public static void setOneDriveTokenExpiresIn(Context context, String id, int expiresIn) {
        // Stores the int lifetime under "onedrive_token_expires_in" plus the id.
        context.getSharedPreferences("onedrive_tokenizer", Context.MODE_PRIVATE).edit().
                putInt(ONEDRIVE_TOKEN_EXPIRES_IN + id, expiresIn).apply();
    }

    public static void setOneDriveTokenStartTime(long value, Context context, String id) {
        // Takes the long first, like the drive start-time setter.
        context.getSharedPreferences("onedrive_tokenizer", Context.MODE_PRIVATE).edit().
                putLong(ONEDRIVE_TOKEN_START_TIME + id, value).apply();
    }

    public static void refreshNativeAdClicked(Activity activity) {
        // The signal is built before the file is opened and goes into the same file that
        // registerPreferenceListener watches, so a listener registered there receives
        // ON_NATIVE_AD_CLICKED.
        String signal = UUID.randomUUID().toString();
        activity.getSharedPreferences(DefaultPreferences.fileName(activity), Context.MODE_PRIVATE).edit().putString(ON_NATIVE_AD_CLICKED, signal).apply();
    }

    public static void refreshNativeAdFailed(Activity activity) {
        String signal = UUID.randomUUID().toString();
        // Same pattern as the click signal, under the failure key.
        activity.getSharedPreferences(DefaultPreferences.fileName(activity), Context.MODE_PRIVATE).edit().putString(ON_NATIVE_AD_FAILED, signal).apply();
    }

    public static void refreshNativeAdLoaded(Activity activity) {
        String signal = UUID.randomUUID().toString();
        // Same pattern again, under the loaded key; each call stores a fresh UUID.
        activity.getSharedPreferences(DefaultPreferences.fileName(activity), Context.MODE_PRIVATE).edit().putString(ON_NATIVE_AD_LOADED, signal).apply();
    }

    public static void refreshInterstitialAdClosed(Context context) {
        // The interstitial signals go through DefaultPrefStrings.putString rather than a direct
        // edit.
        DefaultPrefStrings.putString(context, Context.MODE_PRIVATE, ON_INTERSTITIAL_AD_CLOSED, UUID.randomUUID().toString());
    }

    public static void refreshInterstitialAdFailed(Context context) {
        DefaultPrefStrings.putString(context, Context.MODE_PRIVATE, ON_INTERSTITIAL_AD_FAILED, UUID.randomUUID().toString());
    }

    public static void refreshInterstitialAdLoaded(Context context) {
        DefaultPrefStrings.putString(context, Context.MODE_PRIVATE, ON_INTERSTITIAL_AD_LOADED, UUID.randomUUID().toString());
    }

    public static void refreshInterstitialAdOpened(Context context) {
        // Fresh UUID per call, so each open is seen as a change even when the previous value was
        // never read.
        DefaultPrefStrings.putString(context, Context.MODE_PRIVATE, ON_INTERSTITIAL_AD_OPENED, UUID.randomUUID().toString());
    }

    /**
     * The store's purchase screen has returned. A fresh random value lets listening screens read
     * the purchase state again; nothing is granted here.
     */
    public static void onPurchaseResult(Activity activity) {
        DefaultPrefStrings.putString(activity, Context.MODE_PRIVATE, ON_PURCHASE_RESULT, UUID.randomUUID().toString());
    }

    public static void refreshRewardedAdClosed(Context context) {
        // Rewarded-ad close signal; a new UUID each time.
        DefaultPrefStrings.putString(context, Context.MODE_PRIVATE, ON_REWARDED_AD_CLOSED, UUID.randomUUID().toString());
    }

    public static void refreshRewardedAdOpened(Context context) {
        DefaultPrefStrings.putString(context, Context.MODE_PRIVATE, ON_REWARDED_AD_OPENED, UUID.randomUUID().toString());
    }

    public static void refreshModuleDetailContent(Context context) {
        // Any listener on MODULE_DETAIL_CONTENT_REFRESH is triggered by the new UUID, not by a
        // meaningful value.
        DefaultPrefStrings.putString(context, Context.MODE_PRIVATE, MODULE_DETAIL_CONTENT_REFRESH, UUID.randomUUID().toString());
    }

    public static String getYoutubeNextPageToken(Context context) {
        // An empty result means no token is stored and cannot be told apart from a stored empty
        // token.
        return DefaultPrefStrings.getString(context, Context.MODE_PRIVATE, YOUTUBE_NEXT_PAGE_TOKEN, "");
    }

    public static void setYoutubeNextPageToken(Context context, String value) {
        DefaultPrefStrings.putString(context, Context.MODE_PRIVATE, YOUTUBE_NEXT_PAGE_TOKEN, value);
    }

    public static String getYoutubeNextPageTokenAt(Context context, int index) {
        // Reads the entry for one index, "" when that index was never written.
        return context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).getString(YOUTUBE_NEXT_PAGE_TOKEN_AT + index, "");
    }

    /**
     * The third argument is the key suffix, not a size. index 3 writes
     * "youtube_next_page_token3", which getYoutubeNextPageTokenAt(context, 3) reads back.
     */
    public static void setYoutubeNextPageTokenAt(Context context, String value, int index) {
        context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).edit().putString(YOUTUBE_NEXT_PAGE_TOKEN_AT + index, value).apply();
    }

    public static void setYoutubeSearching(Context context, int id, boolean value) {
        // Writes "is_youtube_searching" plus the id into the default file by a direct edit.
        context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).edit().putBoolean(IS_YOUTUBE_SEARCHING + id, value).apply();
    }

    public static void setYoutubeSearchingState(Context context, boolean value) {
        // Writes the bare key, separate from the per-id entries written by setYoutubeSearching.
        PrefStore.putBoolean(context, Context.MODE_PRIVATE, IS_YOUTUBE_SEARCHING, value);
    }

    public static synchronized void setWordpressRelatedPageNumber(Context context, int value) {
        // One shared related page number, synchronized on the class like the other page-number
        // setters.
        context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).edit().putInt(WORDPRESS_PAGE_NUMBER_RELATED, value).apply();
    }

    public static String getWpMavApiBaseUrl(Context context) {
        // The fallback from ItemBundleBuilder.moduleSite(context, 0, false) is computed on every
        // call, even when a URL is stored, because Java evaluates arguments before getString runs.
        return DefaultPrefStrings.getString(context, Context.MODE_PRIVATE, WP_MAV_API_BASE_URL, ItemBundleBuilder.moduleSite(context, 0, false));
    }

    public static int getWpMavPageNumber(Context context, int id) {
        // Unset ids start at page 1, not 0; id 5 reads "wp_mav_page_number5".
        return context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).getInt(WP_MAV_PAGE_NUMBER + id, 1);
    }

    public static synchronized void setWpMavPageNumber(Context context, int id, int value) {
        // Writes one id's page number; the lock is the class object, shared with the other
        // synchronized setters.
        context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).edit().putInt(WP_MAV_PAGE_NUMBER + id, value).apply();
    }

    public static synchronized void setWpMavRelatedPageNumber(Context context, int value) {
        context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).edit().putInt(WP_MAV_PAGE_NUMBER_RELATED, value).apply();
    }

    public static synchronized void setWpMavSearchPageNumber(Context context, int value) {
        // A single search page number for mav, not split by id.
        context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).edit().putInt(WP_MAV_PAGE_NUMBER_SEARCH, value).apply();
    }

    /**
     * Starts the mav search over: no Blogger page token, WordPress page 1.
     */
    public static void resetSearchPage(Context context) {
        // Clears the mav token first and then sets page 1; these are two separate writes, and the
        // mic, mub and muv search state is left untouched.
        setBloggerMavSearchPageToken(context, "");
        setWpMavSearchPageNumber(context, 1);
    }

    public static String getWpMicApiBaseUrl(Context context) {
        // Same as the mav getter with module index 1; the fallback is again computed even when
        // unused.
        return DefaultPrefStrings.getString(context, Context.MODE_PRIVATE, WP_MIC_API_BASE_URL, ItemBundleBuilder.moduleSite(context, 1, false));
    }

    public static int getWpMicPageNumber(Context context, int id) {
        // Unset mic ids read as page 1.
        return context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).getInt(WP_MIC_PAGE_NUMBER + id, 1);
    }

    public static synchronized void setWpMicPageNumber(Context context, int id, int value) {
        context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).edit().putInt(WP_MIC_PAGE_NUMBER + id, value).apply();
    }

    public static synchronized void setWpMicRelatedPageNumber(Context context, int value) {
        context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).edit().putInt(WP_MIC_PAGE_NUMBER_RELATED, value).apply();
    }

    public static synchronized void setWpMicSearchPageNumber(Context context, int value) {
        context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).edit().putInt(WP_MIC_PAGE_NUMBER_SEARCH, value).apply();
    }

    public static String getWpMubApiBaseUrl(Context context) {
        // Module index 2, WordPress-style fallback (third argument false).
        return DefaultPrefStrings.getString(context, Context.MODE_PRIVATE, WP_MUB_API_BASE_URL, ItemBundleBuilder.moduleSite(context, 2, false));
    }

    public static int getWpMubPageNumber(Context context, int id) {
        return context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).getInt(WP_MUB_PAGE_NUMBER + id, 1);
    }

    public static synchronized void setWpMubPageNumber(Context context, int id, int value) {
        context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).edit().putInt(WP_MUB_PAGE_NUMBER + id, value).apply();
    }

    public static synchronized void setWpMubRelatedPageNumber(Context context, int value) {
        context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).edit().putInt(WP_MUB_PAGE_NUMBER_RELATED, value).apply();
    }

    public static synchronized void setWpMubSearchPageNumber(Context context, int value) {
        context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).edit().putInt(WP_MUB_PAGE_NUMBER_SEARCH, value).apply();
    }

    public static String getWpMuvApiBaseUrl(Context context) {
        // Module index 3; the fallback is computed eagerly as in the other base-URL getters.
        return DefaultPrefStrings.getString(context, Context.MODE_PRIVATE, WP_MUV_API_BASE_URL, ItemBundleBuilder.moduleSite(context, 3, false));
    }

    public static int getWpMuvPageNumber(Context context, int id) {
        // Unset muv ids read as page 1.
        return context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).getInt(WP_MUV_PAGE_NUMBER + id, 1);
    }

    public static synchronized void setWpMuvPageNumber(Context context, int id, int value) {
        context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).edit().putInt(WP_MUV_PAGE_NUMBER + id, value).apply();
    }

    public static synchronized void setWpMuvRelatedPageNumber(Context context, int value) {
        context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).edit().putInt(WP_MUV_PAGE_NUMBER_RELATED, value).apply();
    }

    public static synchronized void setWpMuvSearchPageNumber(Context context, int value) {
        context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).edit().putInt(WP_MUV_PAGE_NUMBER_SEARCH, value).apply();
    }

    public static void setBloggerRelatedPageToken(Context context, String value) {
        // A single key, "blogger_next_page_token_related", not tied to any module.
        DefaultPrefStrings.putString(context, Context.MODE_PRIVATE, BLOGGER_NEXT_PAGE_TOKEN_RELATED, value);
    }

    public static String getBloggerMavApiBaseUrl(Context context) {
        // Passes true as the third argument where the WordPress getter for the same module index 0
        // passes false; the fallback is still evaluated on every call.
        return DefaultPrefStrings.getString(context, Context.MODE_PRIVATE, BLOGGER_MAV_API_BASE_URL, ItemBundleBuilder.moduleSite(context, 0, true));
    }

    public static String getBloggerMavNextPageToken(Context context, int id) {
        // Returns "" for an id with no saved token.
        return context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).getString(BLOGGER_MAV_NEXT_PAGE_TOKEN + id, "");
    }

    public static void setBloggerMavNextPageToken(Context context, String value, int id) {
        // The value comes before the id, the reverse of the page-number setters; the String and
        // int types keep a swapped call from compiling.
        context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).edit().putString(BLOGGER_MAV_NEXT_PAGE_TOKEN + id, value).apply();
    }

    public static void setBloggerMavRelatedPageToken(Context context, String value) {
        DefaultPrefStrings.putString(context, Context.MODE_PRIVATE, BLOGGER_MAV_NEXT_PAGE_TOKEN_RELATED, value);
    }

    public static void setBloggerMavSearchPageToken(Context context, String value) {
        // resetSearchPage uses this with "" to clear the mav search token.
        DefaultPrefStrings.putString(context, Context.MODE_PRIVATE, BLOGGER_MAV_NEXT_PAGE_TOKEN_SEARCH, value);
    }

    public static String getBloggerMicApiBaseUrl(Context context) {
        // Module index 1 with the Blogger-style third argument true.
        return DefaultPrefStrings.getString(context, Context.MODE_PRIVATE, BLOGGER_MIC_API_BASE_URL, ItemBundleBuilder.moduleSite(context, 1, true));
    }

    public static String getBloggerMicNextPageToken(Context context, int id) {
        return context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).getString(BLOGGER_MIC_NEXT_PAGE_TOKEN + id, "");
    }

    public static void setBloggerMicNextPageToken(Context context, String value, int id) {
        // Stores "blogger_mic_next_page_token" plus the id; the value again precedes the id.
        context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).edit().putString(BLOGGER_MIC_NEXT_PAGE_TOKEN + id, value).apply();
    }

    public static void setBloggerMicRelatedPageToken(Context context, String value) {
        DefaultPrefStrings.putString(context, Context.MODE_PRIVATE, BLOGGER_MIC_NEXT_PAGE_TOKEN_RELATED, value);
    }

    public static void setBloggerMicSearchPageToken(Context context, String value) {
        DefaultPrefStrings.putString(context, Context.MODE_PRIVATE, BLOGGER_MIC_NEXT_PAGE_TOKEN_SEARCH, value);
    }

    public static String getBloggerMubApiBaseUrl(Context context) {
        // Module index 2 with the Blogger-style fallback.
        return DefaultPrefStrings.getString(context, Context.MODE_PRIVATE, BLOGGER_MUB_API_BASE_URL, ItemBundleBuilder.moduleSite(context, 2, true));
    }

    public static String getBloggerMubNextPageToken(Context context, int id) {
        return context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).getString(BLOGGER_MUB_NEXT_PAGE_TOKEN + id, "");
    }

    public static void setBloggerMubNextPageToken(Context context, String value, int id) {
        context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).edit().putString(BLOGGER_MUB_NEXT_PAGE_TOKEN + id, value).apply();
    }

    public static void setBloggerMubRelatedPageToken(Context context, String value) {
        DefaultPrefStrings.putString(context, Context.MODE_PRIVATE, BLOGGER_MUB_NEXT_PAGE_TOKEN_RELATED, value);
    }

    public static void setBloggerMubSearchPageToken(Context context, String value) {
        DefaultPrefStrings.putString(context, Context.MODE_PRIVATE, BLOGGER_MUB_NEXT_PAGE_TOKEN_SEARCH, value);
    }

    public static String getBloggerMuvApiBaseUrl(Context context) {
        // Module index 3 with the Blogger-style fallback.
        return DefaultPrefStrings.getString(context, Context.MODE_PRIVATE, BLOGGER_MUV_API_BASE_URL, ItemBundleBuilder.moduleSite(context, 3, true));
    }

    public static String getBloggerMuvNextPageToken(Context context, int id) {
        return context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).getString(BLOGGER_MUV_NEXT_PAGE_TOKEN + id, "");
    }

    public static void setBloggerMuvNextPageToken(Context context, String value, int id) {
        // Same shape as the other per-id token setters, under the muv prefix.
        context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).edit().putString(BLOGGER_MUV_NEXT_PAGE_TOKEN + id, value).apply();
    }

    public static void setBloggerMuvRelatedPageToken(Context context, String value) {
        DefaultPrefStrings.putString(context, Context.MODE_PRIVATE, BLOGGER_MUV_NEXT_PAGE_TOKEN_RELATED, value);
    }

    public static void setBloggerMuvSearchPageToken(Context context, String value) {
        DefaultPrefStrings.putString(context, Context.MODE_PRIVATE, BLOGGER_MUV_NEXT_PAGE_TOKEN_SEARCH, value);
    }

    public static void setServerCount(Context context, int value) {
        // Written as an int into the default file by a direct edit.
        context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).edit().putInt(SERVER_COUNT, value).apply();
    }

    public static void setDynamicServerCount(Context context, int value) {
        context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).edit().putInt(DYNAMIC_SERVER_COUNT, value).apply();
    }

    public static void setSeasonEpisodeCount(Context context, int value) {
        // The value goes under a "has_" key but is stored as an int, not a boolean.
        context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).edit().putInt(HAS_SEASON_EPISODE_COUNT, value).apply();
    }

    public static boolean isPremiumUser(Context context) {
        // Returns true as soon as hasSubscription does, and then HAS_PREMIUM is never read because
        // || short-circuits; otherwise HAS_PREMIUM decides, with false as the default. Mode 0 is
        // the same value as Context.MODE_PRIVATE.
        return hasSubscription(context) || ps1.i(context, 0, HAS_PREMIUM, false);
    }

    public static boolean hasSubscription(Context context) {
        // With nothing stored this returns false.
        return ps1.i(context, 0, HAS_SUBSCRIPTION, false);
    }

    public static void setPremium(Context context, boolean value) {
        // Writes only HAS_PREMIUM, so after setPremium(false) isPremiumUser still returns true
        // while a subscription flag is set.
        PrefStore.putBoolean(context, 0, HAS_PREMIUM, value);
    }

    public static boolean isSafeCountry(Context context) {
        // Reads as true until a false is stored.
        return ps1.i(context, Context.MODE_PRIVATE, IS_SAFE_COUNTRY, true);
    }

    public static boolean isTemporaryHideAd(Context context) {
        return ps1.i(context, Context.MODE_PRIVATE, IS_TEMPORARY_HIDE_AD, false);
    }

    public static void setTemporaryHideAd(Context context, boolean value) {
        // Pair of isTemporaryHideAd; both use the same key through PrefStore and ps1.
        PrefStore.putBoolean(context, Context.MODE_PRIVATE, IS_TEMPORARY_HIDE_AD, value);
    }

    /**
     * Set once an interstitial was shown and closed over a list that held a post back for it.
     */
    public static void setInterstitialShown(Context context, boolean value) {
        // The key here is the literal "is_interstitial_shown", not one of the constants declared
        // above.
        PrefStore.putBoolean(context, Context.MODE_PRIVATE, "is_interstitial_shown", value);
    }

    public static boolean isShowMuvTitle(Context context) {
        // AppSettings.showMuvTitleByDefault() supplies the default and is called on every read,
        // whether or not the key is set.
        return context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).getBoolean(IS_SHOW_MUV_TITLE, AppSettings.showMuvTitleByDefault());
    }

    public static void setRecentMavRefreshed(Context context, boolean value) {
        // The four recent and four saved setters below each write one module's boolean through
        // PrefStore.
        PrefStore.putBoolean(context, Context.MODE_PRIVATE, IS_RECENT_MAV_REFRESHED, value);
    }

    public static void setRecentMicRefreshed(Context context, boolean value) {
        PrefStore.putBoolean(context, Context.MODE_PRIVATE, IS_RECENT_MIC_REFRESHED, value);
    }

    public static void setRecentMubRefreshed(Context context, boolean value) {
        PrefStore.putBoolean(context, Context.MODE_PRIVATE, IS_RECENT_MUB_REFRESHED, value);
    }

    public static void setRecentMuvRefreshed(Context context, boolean value) {
        PrefStore.putBoolean(context, Context.MODE_PRIVATE, IS_RECENT_MUV_REFRESHED, value);
    }

    public static void setSavedMavRefreshed(Context context, boolean value) {
        // Saved-list counterpart of setRecentMavRefreshed, under its own key.
        PrefStore.putBoolean(context, Context.MODE_PRIVATE, IS_SAVED_MAV_REFRESHED, value);
    }

    public static void setSavedMicRefreshed(Context context, boolean value) {
        PrefStore.putBoolean(context, Context.MODE_PRIVATE, IS_SAVED_MIC_REFRESHED, value);
    }

    public static void setSavedMubRefreshed(Context context, boolean value) {
        PrefStore.putBoolean(context, Context.MODE_PRIVATE, IS_SAVED_MUB_REFRESHED, value);
    }

    public static void setSavedMuvRefreshed(Context context, boolean value) {
        PrefStore.putBoolean(context, Context.MODE_PRIVATE, IS_SAVED_MUV_REFRESHED, value);
    }

    public static void registerPreferenceListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        try {
            // Any exception from opening the file or registering is swallowed, so the caller gets
            // no sign of failure. SharedPreferences holds listeners only weakly, so the caller
            // must keep its own reference or the listener can be collected and stop firing.
            context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).
                    registerOnSharedPreferenceChangeListener(listener);
        } catch (Exception e) {
            // Ignore Exception
        }
    }

    public static void unregisterPreferenceListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        try {
            // The same listener instance that was registered must be passed; any exception is
            // swallowed here too.
            context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE).
                    unregisterOnSharedPreferenceChangeListener(listener);
        } catch (Exception e) {
            // Ignore Exception
        }
    }

}

package base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.internal.ads.ps1;
import com.normevel.app.R;
import com.normevel.app.ui.activities.DeepLinkActivity;
import com.normevel.app.ui.activities.modules.ModuleWebViewActivity;
import com.normevel.app.ui.activities.modules.PostDetailActivity;

import app.auth.token.AppPrefs;
import entity.PostColumns;

/**
 * Base of the module screens: opens the screen a card leads to. A module's drawer screen names
 * its search and saved screens, which the main screen's search and favorite items then open.
 */
public class BaseFragment extends Fragment {
    public static final String MODULE_SCREENS = "com.normevel.app.ui.activities.modules.";

    /**
     * Passed to the opened screen as "is_go_home": its back key then goes to the main screen.
     */
    public boolean isGoHome;
    /**
     * Set by a module's drawer screen; null elsewhere (no menu).
     */
    public Class<?> searchScreen;
    public Class<?> savedScreen;
    /**
     * A screen part's listener to the app's signals (set by the subclass): registered on every
     * onResume, removed in onDestroy.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener prefListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(searchScreen != null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (prefListener != null) {
            AppPrefs.registerPreferenceListener(requireContext(), prefListener);
        }
    }

    @Override
    public void onDestroy() {
        if (prefListener != null) {
            AppPrefs.unregisterPreferenceListener(requireContext(), prefListener);
        }
        super.onDestroy();
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        for (int id : new int[]{R.id.action_search, R.id.action_favorite}) {
            MenuItem item = menu.findItem(id);
            if (item != null) {
                item.setVisible((id == R.id.action_search ? searchScreen : savedScreen) != null);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        Class<?> screen = item.getItemId() == R.id.action_search ? searchScreen
                : item.getItemId() == R.id.action_favorite ? savedScreen : null;
        if (screen == null) {
            return super.onOptionsItemSelected(item);
        }
        startActivity(new Intent(requireContext(), screen));
        return true;
    }

    /**
     * Starts the screen with the intent (its "i_bundle" extra holds bundle, the post it shows).
     */
    public void launchActivity(Intent intent, Class<?> activityClass, Bundle bundle) {
        recordModule(requireContext(), bundle);
        intent.setClass(requireContext(), activityClass);
        startActivity(intent);
    }

    /**
     * A "video" post (any letter case) opens its module's player picked by "m_module_player":
     * "WEB" the web player, "WEB_FS" ModuleWebViewActivity, "YT" the YouTube player, anything
     * else the Exo player; any other format opens PostDetailActivity. players is the player
     * classes' prefix under MODULE_SCREENS, e.g. "mav.Mav", or "Post" for the plain post players.
     */
    public void openPostScreen(Bundle bundle, String players) {
        Intent intent = ps1.intentWithBundle("i_bundle", bundle);
        intent.putExtra("is_go_home", isGoHome);
        recordModule(requireContext(), bundle);
        intent.setClassName(requireContext(), postScreen(bundle, players));
        startActivity(intent);
    }

    /**
     * Records the module of the post's site as the one its related posts are read from, the way a
     * link to that site does (DeepLinkActivity): the site's host picks the module's Blogger base
     * URL, else its WordPress one.
     */
    private static void recordModule(Context context, Bundle post) {
        Uri url = Uri.parse(post.getString("b_url", ""));
        String host = url.getHost();
        if (TextUtils.isEmpty(host)) {
            return;
        }
        boolean blogger = AppPrefs.getBloggerMavApiBaseUrl(context).contains(host) || AppPrefs.getBloggerMicApiBaseUrl(context).contains(host)
                || AppPrefs.getBloggerMubApiBaseUrl(context).contains(host) || AppPrefs.getBloggerMuvApiBaseUrl(context).contains(host);
        AppPrefs.setModuleApiBaseUrl(context, blogger ? DeepLinkActivity.LinkResolver.resolveBloggerBaseUrl(context, url.getScheme(), host)
                : DeepLinkActivity.LinkResolver.resolveWordpressBaseUrl(context, url.getScheme(), host));
    }

    /**
     * The class name of the screen openPostScreen opens for the post.
     */
    public static String postScreen(Bundle bundle, String players) {
        if (!"video".equalsIgnoreCase(bundle.getString("format"))) {
            return PostDetailActivity.class.getName();
        }
        String player = bundle.getString("m_module_player", "");
        if ("WEB_FS".equalsIgnoreCase(player)) {
            return ModuleWebViewActivity.class.getName();
        }
        return MODULE_SCREENS + players + ("WEB".equalsIgnoreCase(player) ? "PlayerWebActivity"
                : "YT".equalsIgnoreCase(player) ? "PlayerYoutubeWebActivity" : "PlayerExoActivity");
    }

    /**
     * The player classes' prefix (see postScreen) of the module ("MAV", "MIC", "MUB", any letter
     * case); "Post" for any other.
     */
    public static String modulePlayers(String module) {
        return "MAV".equalsIgnoreCase(module) ? "mav.Mav" : "MIC".equalsIgnoreCase(module) ? "mic.Mic"
                : "MUB".equalsIgnoreCase(module) ? "mub.Mub" : "Post";
    }

    /**
     * The bundle a card hands to the screen it opens, from a stored post and its table's own id,
     * module, url, categories and tags columns.
     */
    public static Bundle postBundle(PostColumns post, String postId, String module, String url, String categories, String tags) {
        Bundle bundle = new Bundle();
        bundle.putString("post_id", postId);
        bundle.putString("m_module", module);
        bundle.putString("m_module_player", post.modulePlayer);
        bundle.putString("title", post.title);
        bundle.putString("duration", post.duration);
        bundle.putString("date", post.date);
        bundle.putLong("date_millis", post.dateMillis);
        bundle.putString("content", post.content);
        bundle.putString("format", post.format);
        bundle.putString("poster", post.poster);
        bundle.putString("thumb", post.thumb);
        bundle.putString("thumbFull", post.thumbFull);
        bundle.putString("stream_data", post.streamData);
        bundle.putString("b_url", url);
        bundle.putString("b_categories", categories);
        bundle.putString("b_tags", tags);
        bundle.putString("badge1", post.badge1);
        bundle.putString("badge2", post.badge2);
        bundle.putString("badge3", post.badge3);
        return bundle;
    }
}

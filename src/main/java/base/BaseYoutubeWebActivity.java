package base;

import android.net.Uri;
import android.text.TextUtils;

import com.normevel.app.R;
import com.normevel.app.ui.activities.modules.ModuleWebViewActivity;

import app.auth.token.AppSettings;

/**
 * Base of the YouTube screens: the video of the post's stream address plays in YouTube's iframe
 * player page ("youtube_embed_url", with %s for the video id) over the post's detail.
 */
public abstract class BaseYoutubeWebActivity extends ModuleWebViewActivity {

    @Override
    public void startPlayer() {
        String id = youtubeId(pageUrl());
        if (TextUtils.isEmpty(id)) {
            findViewById(R.id.player_error).setVisibility(android.view.View.VISIBLE);
            return;
        }
        String player = String.format(AppSettings.getInstance().getString("youtube_embed_url"), id);
        String page = "<html><body style=\"margin:0;background:#000\"><iframe width=\"100%\" height=\"100%\" src=\""
                + player + "\" frameborder=\"0\" allow=\"autoplay; encrypted-media; fullscreen\" allowfullscreen></iframe></body></html>";
        webView.loadDataWithBaseURL(player, page, "text/html", "UTF-8", null);
    }

    /**
     * Reloads the player after a failure.
     */
    public void reloadContent() {
        releasePlayer();
        startPlayer();
    }

    /**
     * The video id of a watch (?v=), youtu.be or embed address, or of a bare id.
     */
    public static String youtubeId(String address) {
        if (TextUtils.isEmpty(address) || !address.contains("/")) {
            return address;
        }
        Uri uri = Uri.parse(address);
        String v = uri.getQueryParameter("v");
        return !TextUtils.isEmpty(v) ? v : uri.getLastPathSegment();
    }
}

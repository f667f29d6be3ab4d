package base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.gms.ads.AdView;
import com.normevel.app.R;

import java.util.Collections;

import app.auth.token.AppPrefs;
import app.auth.token.AppSettings;
import app.auth.token.InterstitialAds;
import app.auth.token.TokenHelper;
import utils.AppConfig;

/**
 * Base of the ExoPlayer screens: the post's stream (streamUrl) plays in the player frame; a tap on
 * the video pauses or resumes it. overlayView tells when there is nothing to play or playback
 * failed; the spinner shows while the detail is being refreshed.
 */
public abstract class BasePlayerExoActivity extends AdActivity implements Player.Listener {
    public ExoPlayer player;
    public SurfaceView videoView;
    public View overlayView;
    public View backButton;
    public View progressView;
    public String streamUrl = "";
    /**
     * Set while the screen is away: coming back resumes playback (unless a handled result already
     * dealt with the return).
     */
    public boolean reloadOnResume;
    public TaskRunner taskRunner;
    public AdView bannerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overlayView = findViewById(R.id.player_error);
        backButton = findViewById(R.id.player_back);
        progressView = findViewById(R.id.player_progress);
        videoView = new SurfaceView(this);
        ((ViewGroup) findViewById(R.id.player_frame)).addView(videoView, 0);
        taskRunner = new TaskRunner();
        applyArguments(intentBundle);
        setupToolbar();
        setupPlayer();
        setupViews();
        setupActions();
        setupContent();
    }

    /**
     * Reads what the screen plays from the post.
     */
    public void applyArguments(Bundle post) {
        streamUrl = post != null ? streamUrl(post) : "";
    }

    public void setupToolbar() {
        setTitle(intentBundle != null ? intentBundle.getString("title", "") : "");
    }

    /**
     * A new player for the stream, playing as soon as it is ready; without a stream the overlay
     * says so.
     */
    public void setupPlayer() {
        player = new ExoPlayer.Builder(this).build();
        player.addListener(this);
        if (streamUrl.isEmpty()) {
            showOverlay(R.string.player_nothing_to_play);
            return;
        }
        String module = streamData(intentBundle).module;
        if (TextUtils.isEmpty(module)) {
            playStream(null);
            return;
        }
        // A stream of a module that the Drive or OneDrive token settings list is asked for with
        // that service's authorization, taken from the cache or fetched off the main thread.
        String url = streamUrl;
        taskRunner.executor.execute(() -> {
            String drive = TokenHelper.getDriveAccessToken(this, module);
            String authorization = drive != null ? drive : TokenHelper.getOneDriveAccessToken(this, module);
            runOnUiThread(() -> {
                if (player != null && url.equals(streamUrl)) {
                    playStream(authorization);
                }
            });
        });
    }

    /**
     * Plays the stream, asked for with this Authorization header unless it is null.
     */
    public void playStream(String authorization) {
        if (authorization == null) {
            player.setMediaItem(MediaItem.fromUri(streamUrl));
        } else {
            player.setMediaSource(new DefaultMediaSourceFactory(new DefaultHttpDataSource.Factory()
                    .setDefaultRequestProperties(Collections.singletonMap("Authorization", authorization)))
                    .createMediaSource(MediaItem.fromUri(streamUrl)));
        }
        player.setPlayWhenReady(true);
        player.prepare();
    }

    public void setupViews() {
        player.setVideoSurfaceView(videoView);
    }

    public void setupActions() {
        videoView.setOnClickListener(v -> {
            if (player != null) {
                player.setPlayWhenReady(!player.getPlayWhenReady());
            }
        });
    }

    /**
     * The player's banner (network "default_banner_ads_player"), under the video; none for
     * subscribers.
     */
    public void setupContent() {
        if (bannerView == null && !AppPrefs.hasSubscription(this)
                && "admob".equals(AppSettings.getInstance().getString("default_banner_ads_player"))) {
            bannerView = new AdView(this);
            InterstitialAds.loadAdmobBanner(this, bannerView, AppConfig.getAdmobBannerId(), true);
        }
    }

    public void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void setRefreshing(boolean refreshing) {
        progressView.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }

    /**
     * After a retry: a failed player prepares its stream again, and the spinner goes.
     */
    public void refreshPlayer() {
        if (player != null && player.getPlayerError() != null) {
            overlayView.setVisibility(View.GONE);
            player.prepare();
        }
        setRefreshing(false);
    }

    @Override
    public void onPlayerError(@NonNull PlaybackException error) {
        showOverlay(R.string.player_error);
    }

    public void showOverlay(int message) {
        ((TextView) overlayView).setText(message);
        overlayView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null && player.getPlayWhenReady()) {
            player.pause();
            reloadOnResume = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (reloadOnResume && player != null) {
            player.play();
        }
        reloadOnResume = false;
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        taskRunner.executor.shutdown();
        super.onDestroy();
    }
}

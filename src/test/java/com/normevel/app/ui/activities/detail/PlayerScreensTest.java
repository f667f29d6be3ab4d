/*
 * Opens each of the twelve player activities and checks how they show a post, hand a post between
 * screens, switch posts in place and fetch an authorized stream. It also checks how they react to
 * fullscreen page video and the back key. Player classes are grouped in rows by module so one loop
 * covers every module, and helper methods build stream_data JSON and read rows straight from the
 * database. Waiting is done either with waitFor or by idling the main looper while polling the
 * mock server, since network and database work finish after the call that starts them.
 */
package com.normevel.app.ui.activities.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.normevel.app.R;
import com.normevel.app.ui.activities.MyMainActivity;
import com.normevel.app.ui.activities.modules.PostPlayerExoActivity;
import com.normevel.app.ui.activities.modules.PostPlayerWebActivity;
import com.normevel.app.ui.activities.modules.PostPlayerYoutubeWebActivity;
import com.normevel.app.ui.activities.modules.mav.MavPlayerExoActivity;
import com.normevel.app.ui.activities.modules.mav.MavPlayerWebActivity;
import com.normevel.app.ui.activities.modules.mav.MavPlayerYoutubeWebActivity;
import com.normevel.app.ui.activities.modules.mic.MicPlayerExoActivity;
import com.normevel.app.ui.activities.modules.mic.MicPlayerWebActivity;
import com.normevel.app.ui.activities.modules.mic.MicPlayerYoutubeWebActivity;
import com.normevel.app.ui.activities.modules.mub.MubPlayerExoActivity;
import com.normevel.app.ui.activities.modules.mub.MubPlayerWebActivity;
import com.normevel.app.ui.activities.modules.mub.MubPlayerYoutubeWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.mockwebserver.RecordedRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.auth.token.AppPrefs;
import app.auth.token.AppSettings;
import app.ui.detail.ModuleDetailFragment;
import base.BasePlayerExoActivity;
import base.BaseYoutubeWebActivity;
import com.normevel.app.ui.activities.modules.ModuleWebViewActivity;

/**
 * The twelve player screens: each shows its detail fragment under the player, a web player hands a
 * picked post to its Exo twin, the Exo players switch posts in place and record them as recent, and
 * ask for a stream of a Drive module with its authorization.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreensTest extends DetailTestBase {
    /**
     * One row per module. Columns 0 to 2 hold the Exo, web and video-site web activities, column 3
     * the detail fragment the first two show, and column 4 the fragment the third shows.
     */
    private static final Object[][] FAMILIES = {
            {PostPlayerExoActivity.class, PostPlayerWebActivity.class, PostPlayerYoutubeWebActivity.class,
                    post.WpPostDetailFragment.class, post.YoutubeIframeFragment.class},
            {MavPlayerExoActivity.class, MavPlayerWebActivity.class, MavPlayerYoutubeWebActivity.class,
                    media.MavDetailFragment.class, media.MavYoutubeFragment.class},
            {MicPlayerExoActivity.class, MicPlayerWebActivity.class, MicPlayerYoutubeWebActivity.class,
                    mic.MicPostDetailFragment.class, mic.MicYoutubeIframeFragment.class},
            {MubPlayerExoActivity.class, MubPlayerWebActivity.class, MubPlayerYoutubeWebActivity.class,
                    mub.MubPostDetailFragment.class, mub.MubYoutubeIframeFragment.class}};

    /**
     * Builds minimal stream_data holding only a url. The url is inserted as is, so it must contain
     * no quote or backslash.
     */
    private String stream(String url) {
        return "{\"url\": \"" + url + "\"}";
    }

    @SuppressWarnings("unchecked")
    private FragmentActivity screen(Object type, Bundle post, boolean goHome) {
        return open((Class<FragmentActivity>) type, post, goHome);
    }

    @Test
    public void eachPlayerShowsThePostInItsDetailFragmentAndAWebPlayerHandsAPickedPostToItsExoTwin() {
        for (Object[] family : FAMILIES) {
            Bundle post = post("p1", "River film", stream(server.url("/video/p1.mp4").toString()));
            // i runs over the row's three activities. The video-site one (i == 2) holds the
            // fragment in column 4 and the others the one in column 3; all three take the post
            // title as their own title.
            for (int i = 0; i < 3; i++) {
                FragmentActivity activity = screen(family[i], post, false);
                ModuleDetailFragment detail = (ModuleDetailFragment) content(activity);
                assertSame(family[i == 2 ? 4 : 3], detail.getClass());
                assertEquals("River film", detail.titleView.getText().toString());
                assertEquals("River film", activity.getTitle().toString());
            }

            // Opened with is_go_home so the test can check that the handover carries it on.
            ModuleWebViewActivity web = (ModuleWebViewActivity) screen(family[1], post, true);
            // The web player loads the stream url directly in its WebView.
            assertEquals(server.url("/video/p1.mp4").toString(), shadowOf(web.webView).getLastLoadedUrl());
            Bundle picked = post("p2", "Lake film", null);
            ((ModuleDetailFragment) content(web)).play(picked);
            Intent handover = shadowOf(web).getNextStartedActivity();
            assertEquals(((Class<?>) family[0]).getName(), handover.getComponent().getClassName());
            assertEquals("p2", handover.getBundleExtra("i_bundle").getString("post_id"));
            assertTrue(handover.getBooleanExtra("is_go_home", false));
            assertTrue(web.isFinishing());
        }
    }

    @Test
    public void anExoPlayerPlaysTheStreamSwitchesToAPickedPostInPlaceAndRecordsItAsRecent() throws Exception {
        // Recent-post tables for rows 1 to 3 in order (Mav, Mic, Mub); the loop starts at 1, so
        // row 0 is skipped.
        String[] tables = {"mav_recent_posts", "recent_posts", "cached_posts"};
        for (int f = 1; f < FAMILIES.length; f++) {
            BasePlayerExoActivity exo = (BasePlayerExoActivity) screen(FAMILIES[f][0], post("p1", "River film",
                    stream(server.url("/video/p1.mp4").toString())), false);
            // The player's current media item is the stream url.
            assertEquals(server.url("/video/p1.mp4").toString(), exo.player.getCurrentMediaItem().localConfiguration.uri.toString());

            ((ModuleDetailFragment) content(exo)).play(post("p2", "Lake film", null));
            ShadowLooper.idleMainLooper();
            assertEquals("p2", exo.intentBundle.getString("post_id"));
            assertEquals("Lake film", ((ModuleDetailFragment) content(exo)).titleView.getText().toString());
            assertEquals(View.VISIBLE, exo.overlayView.getVisibility());
            assertEquals(exo.getString(R.string.player_nothing_to_play), ((TextView) exo.overlayView).getText().toString());
            String table = tables[f - 1];
            // Recording the post as recent finishes later, so the table is polled until the new
            // title is in it.
            waitFor("the recent posts in " + table, () -> rows("SELECT title FROM " + table).contains("Lake film"));
        }
    }

    @Test
    public void anExoPlayerAsksForAStreamOfADriveModuleWithTheDriveAuthorization() throws Exception {
        // Sets a token endpoint on the mock server, a Drive module tied to client c1, and that
        // client's refresh_token grant.
        app.getSharedPreferences(AppSettings.OVERRIDES_FILE, Context.MODE_PRIVATE).edit().putString("drive_tokenizer_json",
                "{\"token_endpoint\": \"" + server.url("/oauth2/token") + "\", \"modules\": [{\"id\": \"Drive\", \"clients\": [\"c1\"]}],"
                        + " \"clients\": [{\"id\": \"c1\", \"formBodyParams\": [{\"name\": \"grant_type\", \"value\": \"refresh_token\"}]}]}").commit();
        // The token reply whose type and access token together form the Authorization header
        // checked below.
        answer("/oauth2/token", "{\"access_token\": \"t1\", \"token_type\": \"Bearer\", \"expires_in\": 60}");
        screen(MicPlayerExoActivity.class, post("p1", "River film",
                "{\"url\": \"" + server.url("/video/p1.mp4") + "\", \"module\": \"drive\"}"), false);

        RecordedRequest request;
        int waited = 0;
        // Idles the main looper and waits up to 50 ms for each request, for at most 400 rounds,
        // skipping the token request and any other until the stream path comes in.
        do {
            ShadowLooper.idleMainLooper();
            request = server.takeRequest(50, TimeUnit.MILLISECONDS);
        } while ((request == null || !request.getPath().equals("/video/p1.mp4")) && ++waited < 400);
        assertNotNull("the stream asked for", request);
        assertEquals("Bearer t1", request.getHeader("Authorization"));
    }

    @Test
    public void backOnAPlayerOpenedWithIsGoHomeOpensTheMainScreen() {
        Activity exo = screen(MicPlayerExoActivity.class, post("p1", "River film", null), true);
        exo.onBackPressed();
        Intent main = shadowOf(exo).getNextStartedActivity();
        assertEquals(MyMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void aPageVideoGoingFullscreenTakesTheWindowAndHidesAdsUntilBackEndsIt() {
        ModuleWebViewActivity web = (ModuleWebViewActivity) screen(MubPlayerWebActivity.class, post("p1", "River film", null), false);
        // With no stream_data, the web player loads the post's b_url instead.
        assertEquals("https://site.example/p1", shadowOf(web.webView).getLastLoadedUrl());
        boolean[] hidden = {false};
        // Stands in for a page video asking for fullscreen; the callback records whether the
        // screen later asks the page to leave fullscreen.
        web.chromeClient.onShowCustomView(new View(web), () -> hidden[0] = true);
        // Entering fullscreen sets the fullscreen and keep-screen-on window flags, lets the
        // orientation follow the sensor and turns on the temporary ad hiding.
        int flags = web.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, web.getRequestedOrientation());
        assertTrue(web.isFullscreen);
        assertTrue(AppPrefs.isTemporaryHideAd(web));

        // Back first ends fullscreen: the callback runs, the screen stays open, and the fullscreen
        // flag and ad hiding are cleared.
        web.onBackPressed();
        assertTrue(hidden[0]);
        assertFalse(web.isFinishing());
        assertEquals(0, web.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertFalse(web.isFullscreen);
        assertFalse(AppPrefs.isTemporaryHideAd(web));
    }

    @Test
    public void theYoutubePlayerPagesTheVideoOfTheStreamAddressOrSaysThereIsNone() {
        BaseYoutubeWebActivity youtube = (BaseYoutubeWebActivity) screen(MavPlayerYoutubeWebActivity.class,
                post("p1", "River film", stream("https://www.youtube.com/watch?v=abc123")), false);
        // The player builds its page with loadDataWithBaseURL, embedding the id taken from the
        // watch address.
        String page = shadowOf(youtube.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("https://www.youtube.com/embed/abc123"));
        // youtubeId takes the id from a short link and passes a bare id through unchanged.
        assertEquals("xyz", BaseYoutubeWebActivity.youtubeId("https://youtu.be/xyz"));
        assertEquals("xyz", BaseYoutubeWebActivity.youtubeId("xyz"));

        Bundle none = post("p2", "Lake film", null);
        // With no stream_data and no b_url there is nothing to play, so the error view shows.
        none.remove("b_url");
        BaseYoutubeWebActivity empty = (BaseYoutubeWebActivity) screen(PostPlayerYoutubeWebActivity.class, none, false);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.player_error).getVisibility());
    }

    @Test
    public void theScrollToTopButtonShowsOnceTheRelatedListIsLong() throws Exception {
        // a fresh load replaces the stored related posts with the module site's
        String[] related = new String[25];
        for (int i = 0; i < 25; i++) {
            related[i] = wpPost(100 + i, "Related " + i);
        }
        // The related-posts request, which excludes p1, is answered with these 25 posts.
        serve("exclude=p1", related);
        // The module API base is pointed at the mock server before the screen opens, so the fresh
        // load asks it.
        AppPrefs.setModuleApiBaseUrl(app, server.url("/").toString());
        MavPlayerExoActivity exo = open(MavPlayerExoActivity.class, post("p1", "River film", null), false);
        ModuleDetailFragment detail = (ModuleDetailFragment) content(exo);
        waitFor("the related posts", () -> detail.recyclerView.getAdapter().getItemCount() == 25);
        // The button stays hidden until a scroll is reported.
        assertEquals(View.GONE, detail.scrollTopButton.getVisibility());
        // what a scroll of the detail dispatches to its tree's scroll listeners
        java.lang.reflect.Method scrolled = android.view.ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        scrolled.setAccessible(true);
        scrolled.invoke(detail.scrollView.getViewTreeObserver());
        assertEquals(View.VISIBLE, detail.scrollTopButton.getVisibility());
    }

    /**
     * Runs raw SQL through the database's open helper and returns the first column of each row as
     * a string; try-with-resources closes the cursor.
     */
    private java.util.List<String> rows(String sql) {
        java.util.List<String> values = new ArrayList<>();
        try (android.database.Cursor cursor = db().getOpenHelper().getReadableDatabase().query(sql)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }
}

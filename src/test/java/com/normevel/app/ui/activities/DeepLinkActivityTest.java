/*
 * Tests DeepLinkActivity. open starts it on a VIEW intent, idles the main looper until it starts
 * another activity, and returns that intent, so each case checks which screen was chosen and the
 * i_bundle extra it carries. Most cases use a SiteServer loaded from stubs/data/site.json, with
 * the Blogger base URL pointed at it. pagesAreToldApartByTheirMarkup instead runs its own
 * MockWebServer and also calls LinkResolver.parseBundleFromHtml directly. Database reads go
 * through inBackground because Room refuses the main thread.
 */
package com.normevel.app.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import com.normevel.app.MyApplication;
import com.normevel.app.ui.activities.feed.EntryDetailActivity;
import com.normevel.app.ui.activities.modules.mic.MicPlayerExoActivity;
import com.normevel.app.ui.activities.modules.PostDetailActivity;
import com.normevel.app.ui.activities.modules.PostPlayerExoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.auth.token.AppSettings;
import entity.PostEntity;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import standin.SiteServer;

/**
 * Links opened on DeepLinkActivity against the stand-in site (its post pages, Blogger and WordPress
 * APIs); the page parsing against pages a MockWebServer serves.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkActivityTest {
    private MyApplication app;
    private SiteServer site;

    @Before
    public void startSite() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // Port 0 lets the server pick a free port.
        site = SiteServer.start(new File("stubs/data/site.json"), 0);
        setting("blogger_api_base_url", site.baseUrl() + "blogger/v3/");
    }

    @After
    public void stopSite() {
        site.stop();
        app.getAppContainer().database.close();
    }

    @Test
    public void aBloggerPostPageIsStoredOnceAndOpensItsEntry() throws Exception {
        Intent opened = open(site.baseUrl() + "2024/03/river-walk.html");
        assertEquals(EntryDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("is_go_home", false));
        Bundle post = opened.getBundleExtra("i_bundle");
        assertEquals("River walk", post.getString("title"));
        // The bundle's entry_id is the stored row's id, so reading that row back shows the post
        // was saved with its Blogger id and content.
        PostEntity row = inBackground(() -> app.getAppContainer().database.postDao().getByRowId(post.getInt("entry_id")));
        assertEquals("9001", row.postId);
        assertTrue(row.content.contains("along the river"));

        // the same post through the app's scheme: the stored row, still one row
        Intent again = open("normevel://" + site.baseUrl() + "2024/03/river-walk.html");
        assertEquals(EntryDetailActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(post.getInt("entry_id"), again.getBundleExtra("i_bundle").getInt("entry_id"));
        assertEquals(1, (int) inBackground(() -> {
            try (Cursor rows = app.getAppContainer().database.query("SELECT COUNT(*) FROM posts", null)) {
                rows.moveToFirst();
                return rows.getInt(0);
            }
        }));
    }

    @Test
    public void aWordpressPostPageIsStoredAndOpensItsEntry() throws Exception {
        Intent opened = open(site.baseUrl() + "garden-in-april/");
        assertEquals(EntryDetailActivity.class.getName(), opened.getComponent().getClassName());
        Bundle post = opened.getBundleExtra("i_bundle");
        assertEquals("301", post.getString("post_id"));
        assertEquals("Garden in April", inBackground(() -> app.getAppContainer().database.postDao().getByRowId(post.getInt("entry_id"))).title);
    }

    @Test
    public void linksOfAConfiguredModuleSiteAreReadThroughItsApiAndOpenLikeItsCards() throws Exception {
        // With mic configured for this site and blog id 7001, the link resolves as a module post,
        // opens PostDetailActivity and saves the site as module_api_base_url.
        setting("module_mic_json", "{\"url\": \"" + site.baseUrl() + "\", \"googleBlogId\": \"7001\"}");
        Intent opened = open(site.baseUrl() + "2024/02/bread-at-home.html");
        assertEquals(PostDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Bread at home", opened.getBundleExtra("i_bundle").getString("title"));
        assertEquals("the post's id, as a card's bundle has it", "9002", opened.getBundleExtra("i_bundle").getString("post_id"));
        assertEquals(site.baseUrl(), PreferenceManager.getDefaultSharedPreferences(app).getString("module_api_base_url", ""));

        // mic is removed so the next link can only match mav, which is configured as WordPress
        // through its empty blog id.
        app.getSharedPreferences(AppSettings.OVERRIDES_FILE, Context.MODE_PRIVATE).edit().remove("module_mic_json").commit();
        setting("module_mav_json", "{\"url\": \"" + site.baseUrl() + "\", \"googleBlogId\": \"\"}");
        opened = open(site.baseUrl() + "city-cycling/");
        assertEquals("a video post opens its player", PostPlayerExoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("City cycling", opened.getBundleExtra("i_bundle").getString("title"));
        assertEquals("302", opened.getBundleExtra("i_bundle").getString("post_id"));
        assertTrue(opened.getBooleanExtra("is_go_home", false));
    }

    @Test
    public void anEmptyABadOrAnUnreadableLinkOpensTheMainScreen() throws Exception {
        // null gives an intent with no data, the second link cannot be resolved, and the third is
        // a page the site does not have; each of the three must open MyMainActivity.
        for (String link : new String[]{null, "normevel://no link", site.baseUrl() + "no-such-page.html"}) {
            assertEquals(link, MyMainActivity.class.getName(), open(link).getComponent().getClassName());
        }
    }

    @Test
    public void pagesAreToldApartByTheirMarkup() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // /short gets a ?p=41 shortlink plus a script whose file name holds x_stream_data,
                // /postid a shortlink with no ?p=, and any other path a service.post link carrying
                // blog id 7001.
                String head = path.startsWith("/short") ? "<link rel='shortlink' href='https://site.example/?p=41'>"
                        + "<script src='/js/x_stream_data.js'></script>"
                        : path.startsWith("/postid") ? "<link rel='shortlink' href='https://site.example/s/42'>"
                        : "<link rel='service.post' href='https://www.blogger.com/feeds/7001/posts/default'>";
                String script = "<script id='__STR34M_X_D4T4__'>{\"format\": \"video\", \"module\": \"MIC\"}</script>";
                // Blogger API requests get a post whose content embeds the script, with its quotes
                // escaped for JSON.
                if (path.startsWith("/blogger/")) {
                    return new MockResponse().setBody("{\"id\": \"9100\", \"title\": \"Live\", \"url\": \"" + server.url("/live.html")
                            + "\", \"content\": \"" + script.replace("\"", "\\\"") + "\"}");
                }
                // The body class gains postid-42 only on /postid, and only /live bodies hold the
                // script.
                return new MockResponse().setBody("<html><head>" + head + "</head><body class='single" + (path.startsWith("/postid") ? " postid-42" : "")
                        + "'>" + (path.startsWith("/live") ? script : "") + "</body></html>");
            }
        });
        server.start();
        try {
            Bundle shortlink = parse(server.url("/short").toString());
            // is_module is true for the /short page and false for the /postid page below.
            assertTrue(shortlink.getBoolean("is_module"));
            assertEquals("41", shortlink.getString("post_id"));
            Bundle bodyClass = parse(server.url("/postid").toString());
            assertFalse(bodyClass.getBoolean("is_module"));
            assertEquals("a shortlink without ?p= leaves the body class", "42", bodyClass.getString("post_id"));
            Bundle blogger = parse(server.url("/plain").toString());
            assertEquals("7001", blogger.getString("google_blog_id"));
            // A plain Blogger page yields its blog id but no post id.
            assertNull(blogger.getString("post_id"));

            // a Blogger module page on a site of no module: read through the Blogger API, opened in its player
            setting("blogger_api_base_url", server.url("/blogger/v3/").toString());
            // The server's Blogger answer for this page carries the script with format video and
            // module MIC.
            Intent opened = open(server.url("/live.html").toString());
            assertEquals(MicPlayerExoActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals("Live", opened.getBundleExtra("i_bundle").getString("title"));
        } finally {
            server.shutdown();
        }
    }

    private static Bundle parse(String url) {
        // Runs the HTML parsing alone, without starting the activity.
        return new DeepLinkActivity.LinkResolver(null, url).parseBundleFromHtml();
    }

    /**
     * Starts DeepLinkActivity on a VIEW intent of the link (null: no data) and waits for the screen it opens.
     */
    private Intent open(String link) throws InterruptedException {
        Intent view = new Intent(Intent.ACTION_VIEW, link == null ? null : Uri.parse(link));
        DeepLinkActivity activity = Robolectric.buildActivity(DeepLinkActivity.class, view).setup().get();
        // Polls up to 500 times at 20 ms, about ten seconds, idling the main looper each round so
        // work posted to it runs between checks.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                // Once it has started its target, the activity must be finishing.
                assertTrue(activity.isFinishing());
                return next;
            }
            Thread.sleep(20);
        }
        // fail throws, so the return after it is never reached.
        fail("nothing opened for " + link);
        return null;
    }

    private void setting(String key, String value) {
        app.getSharedPreferences(AppSettings.OVERRIDES_FILE, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /** Room refuses the main thread, which is the test's. */
    private static <T> T inBackground(Callable<T> read) throws Exception {
        // Each call submits the read to a new single-thread executor and waits at most 20 seconds.
        return Executors.newSingleThreadExecutor().submit(read).get(20, TimeUnit.SECONDS);
    }
}

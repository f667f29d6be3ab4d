/*
 * Exercises FeedSyncWorker against a SiteServer started fresh for each test, reading results from
 * the database and preferences through WorkerTestBase. Each test first writes a single feed source
 * into the feed_sources_json setting. It then either runs the worker directly or lets the home
 * screen's unique sync work run under the test WorkManager. The assertions cover the stored
 * article columns, the home list and the web screen it opens, keyword blocking by country, and the
 * failure flag.
 */
package com.normevel.app.service.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.normevel.app.R;
import com.normevel.app.service.modules.WorkerTestBase;
import com.normevel.app.ui.activities.MyMainActivity;
import com.normevel.app.ui.activities.MyWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import adapters.PostCardAdapter;
import fragments.HomeFragment;
import standin.SiteServer;

/**
 * The feed scraper against the stand-in site: the blog's Atom feed lists its posts, each post's page
 * is fetched and its content picked with the source's CSS query into the articles table, which the
 * home screen lists.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedSyncWorkerTest extends WorkerTestBase {
    private SiteServer standIn;

    @Before
    public void startStandIn() throws Exception {
        standIn = SiteServer.start(new File("stubs/data/site.json"), 0);
    }

    @After
    public void stopStandIn() {
        standIn.stop();
    }

    /**
     * Writes the source as JSON with id 3, name Walks and country PT; the URL and CSS query are
     * spliced in unescaped, so they must not contain quotes.
     */
    private void source(String feedUrl, String cssQuery) {
        setting("feed_sources_json", "[{\"id\": 3, \"name\": \"Walks\", \"country\": \"PT\", \"url\": \"" + feedUrl
                + "\", \"cssQuery\": \"" + cssQuery + "\", \"removeCssQuery\": \"h1\"}]");
    }

    @Test
    public void scrapesEachEntryPageIntoOneArticle() throws Exception {
        source(standIn.baseUrl() + "feeds/7001/posts/default", "body");
        ListenableWorker.Result result = run(FeedSyncWorker.class);

        // The default is true, so the assertion also fails when the flag is missing from the
        // output.
        assertFalse(result.getOutputData().getBoolean("is_has_failed", true));
        assertEquals(Arrays.asList("Bread at home", "Mountain lakes", "River walk"), rows("SELECT title FROM articles ORDER BY title"));
        // SQLite's || yields NULL when any operand is NULL, so one non-null row also proves that
        // none of these seven columns is NULL.
        List<String> river = rows("SELECT content || '|' || url || '|' || imageUrl || '|' || guid || '|' || sourceName || '|' || sourceCountry || '|' || categories"
                + " FROM articles WHERE title = 'River walk'");
        // The image URL appears both inside the content and as imageUrl, and the categories are
        // joined with commas and no spaces.
        assertEquals("<p>A morning walk along the river.</p><img src=\"http://127.0.0.1/images/river.jpg\">|" + standIn.baseUrl()
                + "2024/03/river-walk.html|http://127.0.0.1/images/river.jpg|9001|Walks|PT|Travel,Nature", river.get(0));
    }

    @Test
    public void homeScreenSyncsTheFeedAndListsItsArticlesWhoseContentOpensInTheWebScreen() throws Exception {
        // The test WorkManager runs work on a synchronous executor, so a released request finishes
        // inside the driver call.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        source(standIn.baseUrl() + "feeds/7001/posts/default", "body");
        // A sync still pending when the screen opens: the screen keeps it and shows its loading view.
        OneTimeWorkRequest pending = new OneTimeWorkRequest.Builder(FeedSyncWorker.class).setInitialDelay(1, TimeUnit.HOURS).build();
        WorkManager.getInstance(app).enqueueUniqueWork("feed_sync_work", ExistingWorkPolicy.KEEP, pending);
        MyMainActivity activity = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("frag" + R.id.navigation_home);
        // Lets the screen's work-state observer receive the pending request, which shows the
        // loading view.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, home.loadingView.getVisibility());

        // Releasing the one-hour delay runs the sync at once, so the state read next is already
        // SUCCEEDED.
        WorkManagerTestInitHelper.getTestDriver(app).setInitialDelayMet(pending.getId());
        List<WorkInfo> sync = WorkManager.getInstance(app).getWorkInfosForUniqueWork("feed_sync_work").get();
        assertEquals(WorkInfo.State.SUCCEEDED, sync.get(0).getState());
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, home.loadingView.getVisibility());
        // The articles reach the adapter asynchronously after the sync, so the item count is
        // polled up to 200 times, 20 ms apart.
        for (int i = 0; i < 200 && home.adapter.getItemCount() < 3; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        List<String> titles = new ArrayList<>();
        // One holder is created and rebound to each position, which reads every item without
        // relying on the RecyclerView laying out rows; the River walk binding is clicked.
        PostCardAdapter.CardHolder card = home.adapter.onCreateViewHolder(home.recyclerView, 0);
        for (int i = 0; i < home.adapter.getItemCount(); i++) {
            home.adapter.onBindViewHolder(card, i);
            titles.add(card.title.getText().toString());
            if ("River walk".contentEquals(card.title.getText())) {
                card.itemView.performClick();
            }
        }
        Collections.sort(titles);
        assertEquals(Arrays.asList("Bread at home", "Mountain lakes", "River walk"), titles);
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MyWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(standIn.baseUrl() + "2024/03/river-walk.html", opened.getStringExtra("url"));
        MyWebViewActivity reader = Robolectric.buildActivity(MyWebViewActivity.class, opened).setup().get();
        // The web screen loads the stored content as data, with the origin of its image as the
        // base URL.
        ShadowWebView.LoadDataWithBaseURL shown = Shadows.shadowOf(reader.webView).getLastLoadDataWithBaseURL();
        assertEquals("http://127.0.0.1", shown.baseUrl);
        assertEquals("<p>A morning walk along the river.</p><img src=\"http://127.0.0.1/images/river.jpg\">", shown.data);
        assertEquals("River walk", reader.getTitle().toString());
    }

    @Test
    public void blockedKeywordDropsTheArticleOutsideSafeCountries() throws Exception {
        source(standIn.baseUrl() + "feeds/7001/posts/default", "body");
        setting("blocked_keywords", "flour, lakes");
        // In a safe country the blocked keywords are not applied, and all three articles stay.
        prefs().edit().putBoolean("is_safe_country", true).commit();
        run(FeedSyncWorker.class);
        assertEquals(3, rows("SELECT title FROM articles").size());

        // Empties the tables so the second run starts with no articles.
        inBackground(() -> db().clearAllTables());
        prefs().edit().putBoolean("is_safe_country", false).commit();
        run(FeedSyncWorker.class);
        // Outside safe countries, the two keywords remove two of the three articles.
        assertEquals(Arrays.asList("River walk"), rows("SELECT title FROM articles"));
    }

    @Test
    public void unreadableFeedFailsAndUnmatchedPagesStoreNothing() throws Exception {
        // An unreadable feed URL makes the worker report failure in its output.
        source(standIn.baseUrl() + "feeds/404/posts/default", "body");
        assertTrue(run(FeedSyncWorker.class).getOutputData().getBoolean("is_has_failed", false));

        // A CSS query that matches nothing on the pages is not a failure, but no article is
        // stored.
        source(standIn.baseUrl() + "feeds/7001/posts/default", "article.none");
        assertFalse(run(FeedSyncWorker.class).getOutputData().getBoolean("is_has_failed", true));
        assertTrue(rows("SELECT title FROM articles").isEmpty());
    }
}

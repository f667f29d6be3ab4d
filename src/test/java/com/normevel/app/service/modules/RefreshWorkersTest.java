/*
 * Tests the recent and saved refresh workers of the mav, mic and mub modules, which rewrite rows
 * already stored in their tables with fresh copies from the server. Each case seeds rows directly
 * through SQL and runs one worker synchronously on the base class's background thread. It then
 * checks the request URL, the table contents and a completion flag in default shared preferences.
 * When a module points at Blogger, the refresh reports Success before every row is rewritten, so
 * that test polls the table until the old titles are gone.
 */
package com.normevel.app.service.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.work.ListenableWorker;

import com.normevel.app.service.modules.mav.MavPostRecentWorker;
import com.normevel.app.service.modules.mic.MicPostRecentWorker;
import com.normevel.app.service.modules.mic.MicPostSavedWorker;
import com.normevel.app.service.modules.mub.MubPostRecentWorker;
import com.normevel.app.service.modules.mub.MubPostSavedWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RefreshWorkersTest extends WorkerTestBase {

    /**
     * Inserts one placeholder row per id, titled Old with dateMillis 0, using bound id values. For
     * ids "51", "52" and "53" this runs three INSERTs.
     */
    private void store(String table, String idColumn, String... ids) {
        // Only mav_recent_posts takes the extra savedAt column, also set to 0; every other table
        // is written with three columns.
        String extra = table.equals("mav_recent_posts") ? ", savedAt" : "";
        for (String id : ids) {
            db().getOpenHelper().getWritableDatabase().execSQL("INSERT INTO " + table + " (" + idColumn + ", title, dateMillis"
                    + extra + ") VALUES (?, 'Old', 0" + (extra.isEmpty() ? "" : ", 0") + ")", new Object[]{id});
        }
    }

    @Test
    public void eachRefreshUpdatesItsStoredRowsFromWordPressAndMarksItselfDone() throws Exception {
        // Each row holds the module name, the worker class, its table, that table's id column and
        // the preference flag the worker must set once it finishes.
        Object[][] workers = {
                {"mav", MavPostRecentWorker.class, "mav_recent_posts", "id", "is_recent_mav_refreshed"},
                {"mic", MicPostRecentWorker.class, "recent_posts", "postId", "is_recent_mic_refreshed"},
                {"mub", MubPostRecentWorker.class, "cached_posts", "id", "is_recent_mub_refreshed"},
                {"mic", MicPostSavedWorker.class, "saved_posts", "postId", "is_saved_mic_refreshed"},
                {"mub", MubPostSavedWorker.class, "mub_saved_posts", "id", "is_saved_mub_refreshed"}};
        // One answer serves every worker: any path holding include= gets posts 51 and 52. Stored
        // row 53 therefore has no fresh copy and keeps its Old title, which is why the expected
        // titles, sorted by id, end with Old.
        serve("include=", 200, array(wpPost(51, "New one", "5", ""), wpPost(52, "New two", "5", "")));
        for (Object[] w : workers) {
            @SuppressWarnings("unchecked") Class<? extends ListenableWorker> worker = (Class<? extends ListenableWorker>) w[1];
            // An empty blog id points the module at the WordPress side of the mock server.
            module((String) w[0], "", "");
            store((String) w[2], (String) w[3], "51", "52", "53");

            assertTrue(w[2].toString(), run(worker) instanceof ListenableWorker.Result.Success);
            // All three stored ids go out in a single include parameter, joined by commas.
            assertEquals("51,52,53", lastRequest().getRequestUrl().queryParameter("include"));
            assertEquals(w[2].toString(), Arrays.asList("New one", "New two", "Old"),
                    rows("SELECT title FROM " + w[2] + " ORDER BY " + w[3]));
            assertTrue(prefs().getBoolean((String) w[4], false));
        }
    }

    @Test
    public void aModuleWithANullBlogIdIsRefreshedFromWordPress() throws Exception {
        serve("include=", 200, array(wpPost(51, "New one", "5", "")));
        Object[][] workers = {{"mav", MavPostRecentWorker.class, "mav_recent_posts", "id"}, {"mic", MicPostRecentWorker.class, "recent_posts", "postId"},
                {"mic", MicPostSavedWorker.class, "saved_posts", "postId"}, {"mub", MubPostRecentWorker.class, "cached_posts", "id"},
                {"mub", MubPostSavedWorker.class, "mub_saved_posts", "id"}};
        for (Object[] w : workers) {
            // The module JSON here holds googleBlogId as a JSON null rather than an empty string,
            // and the worker must still treat the module as WordPress.
            setting("module_" + w[0] + "_json", "{\"url\": \"" + site + "\", \"googleBlogId\": null}");
            // Only id 51 is stored and served, so after the run the table must hold just the new
            // title.
            store((String) w[2], (String) w[3], "51");
            assertTrue(w[2].toString(), run(((Class<?>) w[1]).asSubclass(ListenableWorker.class)) instanceof ListenableWorker.Result.Success);
            assertEquals(Arrays.asList("New one"), rows("SELECT title FROM " + w[2]));
        }
    }

    @Test
    public void bloggerRowsAreFetchedOneByOneTheRestAfterTheWorkIsDone() throws Exception {
        // A non-empty blog id routes mic through the Blogger API, where each stored row is fetched
        // by its own /posts/ path.
        module("mic", "7001", "");
        serve("/posts/b1", 200, bloggerPost("b1", "New one", ""));
        serve("/posts/b2", 200, bloggerPost("b2", "New two", ""));
        Object[][] workers = {{MicPostRecentWorker.class, "recent_posts"}, {MicPostSavedWorker.class, "saved_posts"}};
        for (Object[] w : workers) {
            @SuppressWarnings("unchecked") Class<? extends ListenableWorker> worker = (Class<? extends ListenableWorker>) w[0];
            store((String) w[1], "postId", "b1", "b2");
            assertTrue(run(worker) instanceof ListenableWorker.Result.Success);
            // takeRequest returns the next recorded request not yet taken. That request must carry
            // the shared key key-all from the base class, not the mav key.
            assertEquals("key-all", server.takeRequest().getRequestUrl().queryParameter("key"));
            // Polls up to 50 times at 100 ms, about five seconds, until no row titled Old remains,
            // because the worker returns before the rows are rewritten.
            for (int wait = 0; wait < 50 && rows("SELECT title FROM " + w[1] + " WHERE title = 'Old'").size() > 0; wait++) {
                Thread.sleep(100);
            }
            assertEquals(Arrays.asList("New one", "New two"), rows("SELECT title FROM " + w[1] + " ORDER BY postId"));
        }

        // With nothing stored there is nothing to refresh.
        int asked = server.getRequestCount();
        // The request count was read just before this run, so an equal count afterwards shows the
        // failing worker made no HTTP call.
        assertTrue(run(MubPostRecentWorker.class) instanceof ListenableWorker.Result.Failure);
        assertEquals(asked, server.getRequestCount());
    }
}

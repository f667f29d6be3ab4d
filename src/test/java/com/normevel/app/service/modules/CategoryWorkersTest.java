/*
 * Runs the four module post workers (mav, mic, mub, muv) against a mock web server through
 * WorkerTestBase, with a module row of id 3 inserted before each test. A worker reads its module's
 * settings JSON and uses WordPress when no Blogger blog id is set, otherwise Blogger, storing
 * posts in the module's table. Paging state lives in preferences keyed by module name and ending
 * in the module id 3: a WordPress page number, a Blogger next-page token and a loading flag. A run
 * without is_load_more starts over at the first page, while a load-more run asks for the next one.
 */
package com.normevel.app.service.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.work.ListenableWorker;

import com.normevel.app.service.modules.mav.MavPostWorker;
import com.normevel.app.service.modules.mic.MicPostWorker;
import com.normevel.app.service.modules.mub.MubPostWorker;
import com.normevel.app.service.modules.muv.MuvPostWorker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import entity.ModuleEntity;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class CategoryWorkersTest extends WorkerTestBase {

    /**
     * Each worker run needs this row: its orderBy value is sent as the sort order, and a module id
     * without a row fails.
     */
    @Before
    public void moduleRow() throws Exception {
        ModuleEntity row = new ModuleEntity();
        row.id = 3;
        row.orderBy = "date";
        inBackground(() -> db().moduleDao().insertAll(Collections.singletonList(row)));
    }

    @Test
    public void eachModuleStoresAWordPressCategoryPageAndCountsItsPages() throws Exception {
        // Each entry holds the module name, its worker class and the table its posts land in; mav
        // and mub share the posts table.
        Object[][] modules = {
                {"mav", MavPostWorker.class, "posts"}, {"mic", MicPostWorker.class, "mic_posts"},
                {"mub", MubPostWorker.class, "posts"}, {"muv", MuvPostWorker.class, "muv_posts"}};
        for (Object[] m : modules) {
            String name = (String) m[0];
            @SuppressWarnings("unchecked") Class<? extends ListenableWorker> worker = (Class<? extends ListenableWorker>) m[1];
            module(name, "", "");
            // Page 1 answers with two posts and page 2 with one.
            serve("&page=1&", 200, array(wpPost(11, "One", "5", ""), wpPost(12, "Two", "5", "")));
            serve("&page=2&", 200, array(wpPost(13, "Three", "5", "")));
            // Set beforehand so the test can show that the worker clears it when it finishes.
            prefs().edit().putBoolean("current_" + name + "_page_loading3", true).commit();

            // A fresh load asks for page 1, filtered by the category, sorted by the row's order
            // and 15 per page.
            assertTrue(run(worker, "module_id", 3, "cat_id", "5", "is_load_more", false) instanceof ListenableWorker.Result.Success);
            RecordedRequest request = lastRequest();
            assertEquals("/wp-json/wp/v2/posts", request.getRequestUrl().encodedPath());
            assertEquals("5", request.getRequestUrl().queryParameter("categories"));
            assertEquals("date", request.getRequestUrl().queryParameter("orderby"));
            assertEquals("15", request.getRequestUrl().queryParameter("per_page"));
            // A load-more run asks for page 2 and adds its one post.
            assertTrue(run(worker, "module_id", 3, "cat_id", "5", "is_load_more", true) instanceof ListenableWorker.Result.Success);

            String table = (String) m[2];
            assertEquals(name, Arrays.asList("11", "12", "13"),
                    rows("SELECT postId FROM " + table + " WHERE moduleId = 3 ORDER BY postId"));
            // The counter ends at 2, the last page fetched.
            assertEquals(name, 2, prefs().getInt("wp_" + name + "_page_number3", 1));
            assertFalse(name, prefs().getBoolean("current_" + name + "_page_loading3", true));
            // Emptied before the next module, since mav and mub write to the same posts table.
            db().getOpenHelper().getWritableDatabase().execSQL("DELETE FROM " + table);
        }
    }

    @Test
    public void aFreshLoadStartsEachModuleOverAtItsFirstPage() throws Exception {
        // These answers are shared by all four modules in the loop.
        serve("&page=1&", 200, array(wpPost(11, "One", "5", "")));
        serve("&page=2&", 200, array(wpPost(12, "Two", "5", "")));
        serve("/blogs/7001/posts", 200, bloggerList("p2", bloggerPost("b1", "One", "\"Travel\"")));
        Object[][] modules = {{"mav", MavPostWorker.class}, {"mic", MicPostWorker.class}, {"mub", MubPostWorker.class}, {"muv", MuvPostWorker.class}};
        for (Object[] m : modules) {
            String name = (String) m[0];
            @SuppressWarnings("unchecked") Class<? extends ListenableWorker> worker = (Class<? extends ListenableWorker>) m[1];
            // WordPress (a null blog id) after an earlier run stored page 3: load-more follows the fresh page 1.
            setting("module_" + name + "_json", "{\"url\": \"" + site + "\", \"googleBlogId\": null}");
            prefs().edit().putInt("wp_" + name + "_page_number3", 3).commit();
            assertTrue(name, run(worker, "module_id", 3, "cat_id", "5") instanceof ListenableWorker.Result.Success);
            assertTrue(name, run(worker, "module_id", 3, "cat_id", "5", "is_load_more", true) instanceof ListenableWorker.Result.Success);
            // The load-more asks for page 2, not 4, so the fresh load reset the counter of 3 left
            // by the earlier run.
            assertEquals(name, "2", lastRequest().getRequestUrl().queryParameter("page"));
            // Blogger after an earlier run stored a cursor: a fresh load asks for the first page.
            module(name, "7001", "");
            prefs().edit().putString("blogger_" + name + "_next_page_token3", "old").commit();
            assertTrue(name, run(worker, "module_id", 3, "cat_id", "Travel") instanceof ListenableWorker.Result.Success);
            // The stored cursor "old" is not sent on a fresh load.
            assertNull(name, lastRequest().getRequestUrl().queryParameter("pageToken"));
        }
    }

    @Test
    public void aModuleWithoutABlogIdIsReadThroughWordPress() throws Exception {
        // The settings have no googleBlogId key at all, yet the posts come from the WordPress
        // endpoint.
        setting("module_mav_json", "{\"url\": \"" + site + "\"}");
        serve("&page=1&", 200, array(wpPost(11, "One", "5", "")));
        assertTrue(run(MavPostWorker.class, "module_id", 3, "cat_id", "5") instanceof ListenableWorker.Result.Success);
        assertEquals(Collections.singletonList("11"), rows("SELECT postId FROM posts"));
    }

    @Test
    public void bloggerPagesFollowTheStoredCursorWithTheModuleKeyAndSortOrder() throws Exception {
        module("mav", "7001", "");
        serve("pageToken=p2", 200, bloggerList(null, bloggerPost("b3", "Three", "\"Travel\"")));
        serve("/blogs/7001/posts", 200, bloggerList("p2", bloggerPost("b1", "One", "\"Travel\""), bloggerPost("b2", "Two", "\"Food\"")));

        // The first Blogger page returns two posts and the cursor p2, which is stored under
        // blogger_mav_next_page_token3.
        assertTrue(run(MavPostWorker.class, "module_id", 3, "cat_id", "Travel") instanceof ListenableWorker.Result.Success);
        RecordedRequest first = lastRequest();
        // The first request carries the module's key, the row's date order and the category as a
        // label.
        assertEquals("key-mav", first.getRequestUrl().queryParameter("key"));
        assertEquals("date", first.getRequestUrl().queryParameter("orderBy"));
        assertEquals("Travel", first.getRequestUrl().queryParameter("labels"));
        assertEquals("p2", prefs().getString("blogger_mav_next_page_token3", ""));
        // A refresh asks for the first page again while a cursor is stored.
        assertTrue(run(MavPostWorker.class, "module_id", 3, "cat_id", "Travel") instanceof ListenableWorker.Result.Success);
        assertNull(lastRequest().getRequestUrl().queryParameter("pageToken"));

        assertTrue(run(MavPostWorker.class, "module_id", 3, "cat_id", "Travel", "is_load_more", true) instanceof ListenableWorker.Result.Success);
        assertEquals("p2", lastRequest().getRequestUrl().queryParameter("pageToken"));
        // The last page has no nextPageToken, so the stored cursor becomes empty.
        assertEquals("", prefs().getString("blogger_mav_next_page_token3", "none"));
        assertEquals(Arrays.asList("b1", "b2", "b3"), rows("SELECT postId FROM posts ORDER BY postId"));
        // The post's published time is stored as epoch milliseconds.
        assertEquals(Collections.singletonList(String.valueOf(1709294400000L)), rows("SELECT dateMillis FROM posts WHERE postId = 'b1'"));

        // Past the last page there is no cursor, so nothing is asked for.
        int asked = server.getRequestCount();
        // With an empty cursor, load-more fails without any request, as the unchanged request
        // count shows.
        assertTrue(run(MavPostWorker.class, "module_id", 3, "cat_id", "Travel", "is_load_more", true) instanceof ListenableWorker.Result.Failure);
        assertEquals(asked, server.getRequestCount());
    }

    @Test
    public void listsDropBlockedAndExcludedPostsAndFailOnAnErrorButNotOnAnEmptyPage() throws Exception {
        // Excluding category 9 drops post 2, whose categories are 5 and 9, and the casino keyword
        // drops post 3 because the country is not safe.
        module("mic", "", ", \"exclude\": \"9\"");
        setting("blocked_keywords", "casino");
        prefs().edit().putBoolean("is_safe_country", false).commit();
        serve("&page=1&", 200, array(wpPost(1, "Plain", "5", ""), wpPost(2, "Left out", "5,9", ""), wpPost(3, "Big casino night", "5", "")));
        // Page 2 is empty, and page 3 answers 400 with WordPress's invalid-page code.
        serve("&page=2&", 200, "[]");
        serve("&page=3&", 400, "{\"code\": \"rest_post_invalid_page_number\"}");

        assertTrue(run(MicPostWorker.class, "module_id", 3, "cat_id", "5") instanceof ListenableWorker.Result.Success);
        assertEquals(Collections.singletonList("1"), rows("SELECT postId FROM mic_posts"));
        // The module column holds the module name in upper case.
        assertEquals(Collections.singletonList("MIC"), rows("SELECT module FROM mic_posts"));

        // Load-more asks for page 2, and its empty answer still counts as a success.
        assertTrue(run(MicPostWorker.class, "module_id", 3, "cat_id", "5", "is_load_more", true) instanceof ListenableWorker.Result.Success);
        assertEquals("an empty page is not counted", 1, prefs().getInt("wp_mic_page_number3", 1));
        // Forces the counter to 2 so the next load-more asks for page 3.
        prefs().edit().putInt("wp_mic_page_number3", 2).commit();
        ListenableWorker.Result pastTheEnd = run(MicPostWorker.class, "module_id", 3, "cat_id", "5", "is_load_more", true);
        // The 400 answer sets the failure flag in the output data.
        assertEquals(Boolean.TRUE, pastTheEnd.getOutputData().getKeyValueMap().get("is_has_failed"));
        // A module id without a row fails before any request.
        assertTrue(run(MicPostWorker.class, "module_id", 4, "cat_id", "5") instanceof ListenableWorker.Result.Failure);
    }
}

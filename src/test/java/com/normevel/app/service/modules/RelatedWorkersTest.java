/*
 * Tests the related-posts workers: the module-wide PostRelatedWorker and the mic and mub ones.
 * related runs a worker for post 20 with the categories Travel,Food,Nature, varying only the tags
 * and the load-more flag. The tests check the query that was sent, which rows replace or join
 * earlier ones, and the page number or Blogger cursor kept in default shared preferences.
 * WordPress answers are keyed by a page fragment of the path, so serving "&page=1&" again replaces
 * the earlier answer for the next run.
 */
package com.normevel.app.service.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.work.ListenableWorker;

import com.normevel.app.service.modules.mic.MicPostRelatedWorker;
import com.normevel.app.service.modules.mub.MubPostRelatedWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import okhttp3.HttpUrl;

@RunWith(RobolectricTestRunner.class)
public class RelatedWorkersTest extends WorkerTestBase {

    private ListenableWorker.Result related(Class<? extends ListenableWorker> worker, String tags, boolean loadMore) throws Exception {
        // run reads this list two items at a time as key then value, so it must keep an even
        // length.
        return run(worker, "post_id", "20", "is_post_categories", "Travel,Food,Nature", "is_post_tags", tags, "is_load_more", loadMore);
    }

    @Test
    public void theModuleWideWorkerLoadsRelatedPostsOfTheModuleLastChosen() throws Exception {
        module("mav", "", "");
        // The module-wide worker gets the site through both default-preference URLs, which are set
        // to the mock server's root.
        prefs().edit().putString("wp_mav_api_base_url", site).putString("module_api_base_url", site).commit();
        // The first load asks for page 1 and gets posts 21 and 22; the load-more asks for page 2
        // and gets 23. The table therefore ends with all three posts, and the stored page counter
        // is 2.
        serve("&page=1&", 200, array(wpPost(21, "Near one", "5", ""), wpPost(22, "Near two", "5", "")));
        serve("&page=2&", 200, array(wpPost(23, "Near three", "5", "")));

        assertTrue(related(PostRelatedWorker.class, "4", false) instanceof ListenableWorker.Result.Success);
        HttpUrl url = lastRequest().getRequestUrl();
        // Expected query: tags from the call, the current post 20 excluded, the categories passed
        // through, and per_page 10 from the module's relatedPerPage.
        assertEquals(Arrays.asList("4", "20", "Travel,Food,Nature", "10"), Arrays.asList(url.queryParameter("tags"),
                url.queryParameter("exclude"), url.queryParameter("categories"), url.queryParameter("per_page")));
        assertTrue(related(PostRelatedWorker.class, "4", true) instanceof ListenableWorker.Result.Success);
        assertEquals(Arrays.asList("21", "22", "23"), rows("SELECT postId FROM related_posts ORDER BY postId"));
        // The default of 1 would hide a missing counter, so reading 2 shows the load-more stored
        // the page it fetched.
        assertEquals(2, prefs().getInt("wordpress_page_number_related", 1));
    }

    @Test
    public void aFreshWordPressLoadReplacesTheRelatedPosts() throws Exception {
        for (String name : new String[]{"mav", "mic", "mub"}) {
            module(name, "", "");
        }
        prefs().edit().putString("module_api_base_url", site).commit();
        // mic shares the related_posts table with the module-wide worker, while mub writes
        // cached_related_posts keyed by id.
        Object[][] workers = {{PostRelatedWorker.class, "related_posts", "postId"},
                {MicPostRelatedWorker.class, "related_posts", "postId"}, {MubPostRelatedWorker.class, "cached_related_posts", "id"}};
        for (Object[] w : workers) {
            @SuppressWarnings("unchecked") Class<? extends ListenableWorker> worker = (Class<? extends ListenableWorker>) w[0];
            // Serving post 21 and then post 22 for page 1, with two fresh loads in between, must
            // leave only 22: a fresh load clears the earlier results.
            serve("&page=1&", 200, array(wpPost(21, "One", "5", "")));
            assertTrue(related(worker, "", false) instanceof ListenableWorker.Result.Success);
            serve("&page=1&", 200, array(wpPost(22, "Two", "5", "")));
            assertTrue(related(worker, "", false) instanceof ListenableWorker.Result.Success);
            assertEquals(Collections.singletonList("22"), rows("SELECT " + w[2] + " FROM " + w[1]));
        }
    }

    @Test
    public void loadMoreAfterAFreshWordPressLoadAsksForPageTwo() throws Exception {
        for (String name : new String[]{"mav", "mic", "mub"}) {
            module(name, "", "");
        }
        // An earlier post's load-more reached page 3 in each worker.
        prefs().edit().putString("module_api_base_url", site).putInt("wordpress_page_number_related", 3)
                .putInt("wp_mic_page_number_related", 3).putInt("wp_mub_page_number_related", 3).commit();
        serve("&page=1&", 200, array(wpPost(21, "One", "5", "")));
        serve("&page=2&", 200, array(wpPost(22, "Two", "5", "")));
        for (Class<?> worker : new Class<?>[]{PostRelatedWorker.class, MicPostRelatedWorker.class, MubPostRelatedWorker.class}) {
            // The fresh load resets each counter that was left at 3, so the load-more after it
            // asks for page 2 rather than 4.
            assertTrue(worker.getSimpleName(), related(worker.asSubclass(ListenableWorker.class), "", false) instanceof ListenableWorker.Result.Success);
            assertTrue(worker.getSimpleName(), related(worker.asSubclass(ListenableWorker.class), "", true) instanceof ListenableWorker.Result.Success);
            assertEquals(worker.getSimpleName(), "2", lastRequest().getRequestUrl().queryParameter("page"));
        }
    }

    @Test
    public void aFreshBloggerLoadReplacesTheRelatedPostsAndAnEmptyPageFails() throws Exception {
        // The third argument is spliced into the module JSON: mic gets Travel as its own category
        // and mub gets Food excluded.
        module("mic", "7001", ", \"include\": \"Travel\"");
        module("mub", "7001", ", \"exclude\": \"Food\"");
        Object[][] workers = {{MicPostRelatedWorker.class, "related_posts", "postId", "mic", "Food,Nature"},
                {MubPostRelatedWorker.class, "cached_related_posts", "id", "mub", "Travel,Nature"}};
        for (Object[] w : workers) {
            @SuppressWarnings("unchecked") Class<? extends ListenableWorker> worker = (Class<? extends ListenableWorker>) w[0];
            // The first answer carries the next-page token r2; the second answer below carries
            // none.
            serve("/blogs/7001/posts", 200, bloggerList("r2", bloggerPost("b1", "One", "")));
            assertTrue(related(worker, "", false) instanceof ListenableWorker.Result.Success);
            serve("/blogs/7001/posts", 200, bloggerList(null, bloggerPost("b2", "Two", "")));
            assertTrue(related(worker, "", false) instanceof ListenableWorker.Result.Success);
            HttpUrl url = lastRequest().getRequestUrl();
            // The module's own category and its excluded ones are left out of the query.
            assertEquals(w[4], url.queryParameter("labels"));
            assertEquals("key-all", url.queryParameter("key"));
            assertEquals(Collections.singletonList("b2"), rows("SELECT " + w[2] + " FROM " + w[1]));
            // The default none would show if the key were absent, so the empty result means the
            // tokenless second load stored an empty cursor.
            assertEquals("", prefs().getString("blogger_" + w[3] + "_next_page_token_related", "none"));

            serve("/blogs/7001/posts", 200, bloggerList(null));
            // An empty item list with no token fails, and the output then holds is_has_failed true
            // as its only entry.
            assertEquals(Collections.singletonMap("is_has_failed", true), related(worker, "", false).getOutputData().getKeyValueMap());
        }
    }
}

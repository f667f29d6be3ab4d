/*
 * Tests the search workers of mav, mic, mub and muv. search runs a worker with the query river and
 * returns its output data as a map. Each case checks that map (is_has_failed or no_results_found)
 * against the rows written to the module's search table. WordPress pages are answered by page
 * number and a Blogger search by /posts/search. The cursor or page counter stored in default
 * preferences decides what the next call asks for.
 */
package com.normevel.app.service.modules;

import static org.junit.Assert.assertEquals;

import androidx.work.ListenableWorker;

import com.normevel.app.service.modules.mav.MavPostSearchWorker;
import com.normevel.app.service.modules.mic.MicPostSearchWorker;
import com.normevel.app.service.modules.mub.MubPostSearchWorker;
import com.normevel.app.service.modules.muv.MuvPostSearchWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import okhttp3.HttpUrl;

@RunWith(RobolectricTestRunner.class)
public class SearchWorkersTest extends WorkerTestBase {

    private Map<String, Object> search(Class<? extends ListenableWorker> worker, boolean loadMore) throws Exception {
        // Only the output data's map is returned, so callers compare whole maps and any extra key
        // fails the equality.
        return run(worker, "search_query", "river", "is_load_more", loadMore).getOutputData().getKeyValueMap();
    }

    @Test
    public void eachModuleStoresItsWordPressSearchHitsAndCountsItsPages() throws Exception {
        // Each row holds the module, its worker and a query listing the ids of its stored hits;
        // mav's table uses id, the others postId.
        Object[][] modules = {
                {"mav", MavPostSearchWorker.class, "SELECT id FROM search_results"},
                {"mic", MicPostSearchWorker.class, "SELECT postId FROM mic_search_posts"},
                {"mub", MubPostSearchWorker.class, "SELECT postId FROM mub_search_posts"},
                {"muv", MuvPostSearchWorker.class, "SELECT postId FROM muv_search_entries"}};
        // These answers are registered once for all four modules: each first search gets post 21
        // and each load-more gets post 22.
        serve("&page=1&", 200, array(wpPost(21, "River walk", "5", "")));
        serve("&page=2&", 200, array(wpPost(22, "River boats", "5", "")));
        for (Object[] m : modules) {
            String name = (String) m[0];
            @SuppressWarnings("unchecked") Class<? extends ListenableWorker> worker = (Class<? extends ListenableWorker>) m[1];
            // The extra JSON sets category 5 and relevance ordering, which the request must carry
            // as categories and orderby.
            module(name, "", ", \"include\": \"5\", \"searchOrderBy\": \"relevance\"");

            assertEquals(name, Collections.singletonMap("is_has_failed", false), search(worker, false));
            HttpUrl url = lastRequest().getRequestUrl();
            assertEquals("river", url.queryParameter("search"));
            assertEquals("5", url.queryParameter("categories"));
            assertEquals("relevance", url.queryParameter("orderby"));
            assertEquals(name, Collections.singletonMap("is_has_failed", false), search(worker, true));
            // ORDER BY 1 sorts by the first selected column, so the same suffix works whatever the
            // id column is named.
            assertEquals(name, Arrays.asList("21", "22"), rows(m[2] + " ORDER BY 1"));
            // The counter lives under wp_<module>_page_number_search and reads 2 after one
            // load-more.
            assertEquals(name, 2, prefs().getInt("wp_" + name + "_page_number_search", 1));
        }
    }

    @Test
    public void aSearchReportsNoResultsOnAnEmptyPageAndFailureOnAnErrorOrAMissingCursor() throws Exception {
        // The blog id sends muv to Blogger, where searches go to /posts/search.
        module("muv", "7001", "");
        serve("/posts/search", 200, bloggerList("s2"));
        // A page that has a token but no items gives no_results_found rather than a failure.
        assertEquals(Collections.singletonMap("no_results_found", true), search(MuvPostSearchWorker.class, false));
        serve("/posts/search", 200, bloggerList("s2", bloggerPost("b1", "River", "")));
        assertEquals(Collections.singletonMap("is_has_failed", false), search(MuvPostSearchWorker.class, false));
        assertEquals("key-all", lastRequest().getRequestUrl().queryParameter("key"));
        // The answer's token s2 is kept as the cursor for the next page.
        assertEquals("s2", prefs().getString("blogger_muv_next_page_token_search", ""));
        // A new search is not sent while the cursor of the last one is stored.
        assertEquals(Collections.singletonMap("is_has_failed", true), search(MuvPostSearchWorker.class, false));

        module("mub", "", "");
        serve("&page=1&", 500, "");
        // A 500 from WordPress page 1 is reported as is_has_failed true.
        assertEquals(Collections.singletonMap("is_has_failed", true), search(MubPostSearchWorker.class, false));
    }

    @Test
    public void countryBlockedHitsAreLeftOutOnlyWhileBlockingIsOn() throws Exception {
        module("mub", "", "");
        setting("blocked_keywords", "casino");
        // With the country marked unsafe and casino blocked, the one hit, titled Casino river, is
        // dropped and the search reports no results. The lowercase keyword still matches the
        // capitalised title.
        prefs().edit().putBoolean("is_safe_country", false).commit();
        serve("&page=1&", 200, array(wpPost(31, "Casino river", "5", "")));
        assertEquals(Collections.singletonMap("no_results_found", true), search(MubPostSearchWorker.class, false));
        // With country blocking turned off, the same hit passes and is stored.
        setting("is_country_block_enabled", "false");
        assertEquals(Collections.singletonMap("is_has_failed", false), search(MubPostSearchWorker.class, false));
        assertEquals(Collections.singletonList("31"), rows("SELECT postId FROM mub_search_posts"));
    }

    @Test
    public void micWordPressHitsKeepTheirModuleAndPlayer() throws Exception {
        module("mic", "", "");
        // The script's quotes are escaped twice, once for the Java literal and once for the JSON
        // string that wpPost builds. The worker thus sees a script tag holding player and format
        // values.
        String streamData = "<script type='application/json' id='__STR34M_X_D4T4__'>{\\\"player\\\": \\\"YT\\\", \\\"format\\\": \\\"video\\\"}</script>";
        serve("&page=1&", 200, array(wpPost(41, "River film", "5", streamData)));
        search(MicPostSearchWorker.class, false);
        // The stored hit keeps module MIC, and its modulePlayer and format come from that script.
        assertEquals(Arrays.asList("MIC", "YT", "video"), Arrays.asList(
                rows("SELECT module FROM mic_search_posts").get(0), rows("SELECT modulePlayer FROM mic_search_posts").get(0),
                rows("SELECT format FROM mic_search_posts").get(0)));
    }
}

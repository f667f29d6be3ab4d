/*
 * Robolectric tests that open MyMainActivity, pick a module with selectNavigationItem and check
 * the module's fragment in content_frame: rows seeded into Room shown alongside posts from the
 * local server, the page requests it sends, the tabs of the mub and mic screens, and the options
 * menu's search and saved entries. Tab content is read through tab, from the mub_tab_content
 * container of the screen's child fragment manager. Every check on data that arrives
 * asynchronously goes through waitFor, which idles the main looper between polls.
 */
package com.normevel.app.ui.activities.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevel.app.R;
import com.normevel.app.ui.activities.MyMainActivity;
import com.normevel.app.ui.activities.modules.mav.MavPostListSavedActivity;
import com.normevel.app.ui.activities.modules.mav.MavPostListSearchActivity;
import com.normevel.app.ui.activities.modules.muv.MuvPostListSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.mub.ui.MubPostsFragment;
import app.mub.ui.InfiniteScrollListener;
import app.mub.ui.MubFragment;
import app.mub.ui.MubSavedFragment;
import base.PostGridFragment;
import base.SearchGridFragment;
import entity.MicPostCacheEntity;
import entity.MubSavedPostItem;
import entity.PostEntity;
import entity.RecentPostEntity;
import mav.MavFragment;
import mic.search.MicFragment;

/**
 * The module screens of the drawer: their posts from the database, the first page asked of the
 * module's site when they open, the menu's search and saved screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleScreensTest extends ScreenTestBase {

    @Test
    public void mavShowsItsStoredPostsAndTheSitesFirstPageAndALongPressRemovesOne() throws Exception {
        module("mav");
        // Any request for page 1 gets the single post "Fresh"; other pages get the empty page.
        serve("&page=1&", wpPost(21, "Fresh"));
        PostEntity stored = post(new PostEntity(), "Stored", "standard", "");
        stored.postId = "11";
        stored.moduleId = 1;
        store(() -> db().postDao().insertAll(Collections.singletonList(stored)));

        MyMainActivity activity = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        activity.selectNavigationItem(R.id.navigation_mav);
        waitFor("both posts", () -> screen(activity) instanceof MavFragment && ((MavFragment) screen(activity)).adapter.getItemCount() == 2);
        MavFragment fragment = (MavFragment) screen(activity);
        // The post from the server comes before the stored one.
        assertEquals(Arrays.asList("Fresh", "Stored"), titles(fragment.recyclerView));
        // The first page is requested from the posts endpoint ordered by date.
        assertTrue(askedFor("/wp-json/wp/v2/posts?orderby=date&page=1&"));
        // The test does no scrolling here: with two cards the list's end is already on screen, and
        // the second page must still be requested.
        waitFor("the next page asked for at the end of the list", () -> askedFor("&page=2&"));

        // A long press on the second card, the stored post, removes it from the list.
        fragment.recyclerView.getChildAt(1).performLongClick();
        waitFor("the stored post gone", () -> fragment.adapter.getItemCount() == 1);
        assertEquals(Collections.singletonList("Fresh"), titles(fragment.recyclerView));

        Menu menu = shadowOf(activity).getOptionsMenu();
        // For this module the menu shows both search and favorite, and each click launches its own
        // activity.
        assertTrue(menu.findItem(R.id.action_search).isVisible() && menu.findItem(R.id.action_favorite).isVisible());
        shadowOf(activity).clickMenuItem(R.id.action_search);
        assertEquals(MavPostListSearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_favorite);
        assertEquals(MavPostListSavedActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCardRecordsItsPostsModuleAsALinkToItsSiteDoes() throws Exception {
        module("mav");
        PostEntity stored = post(new PostEntity(), "Stored", "standard", "");
        stored.postId = "11";
        stored.moduleId = 1;
        // The post's link points at a path under the local server.
        stored.bloggerUrl = server.url("/stored/").toString();
        store(() -> db().postDao().insertAll(Collections.singletonList(stored)));
        // The preference starts at an unrelated site so the final check can see it rewritten.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("module_api_base_url", "https://other.example/").commit();

        MyMainActivity activity = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        activity.selectNavigationItem(R.id.navigation_mav);
        waitFor("the post", () -> screen(activity) instanceof MavFragment && ((MavFragment) screen(activity)).adapter.getItemCount() == 1);
        RecyclerView grid = ((MavFragment) screen(activity)).recyclerView;
        titles(grid); // lays the cards out
        grid.getChildAt(0).performClick();
        assertEquals(PostDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(server.url("/").toString(), PreferenceManager.getDefaultSharedPreferences(app).getString("module_api_base_url", ""));
    }

    @Test
    public void micShowsItsStoredPostsAndTheSitesFirstPage() throws Exception {
        module("mic");
        serve("&page=1&", wpPost(31, "Fresh"));
        MicPostCacheEntity stored = post(new MicPostCacheEntity(), "Stored", "standard", "");
        stored.postId = "12";
        stored.moduleId = 2;
        store(() -> db().micPostDao().insertAll(Collections.singletonList(stored)));

        MyMainActivity activity = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        activity.selectNavigationItem(R.id.navigation_mic);
        // The mic posts live in a tab, a PostGridFragment in the child container, so the wait
        // casts the tab rather than the screen.
        waitFor("both posts", () -> screen(activity) instanceof MicFragment && ((PostGridFragment<?>) tab((MicFragment) screen(activity))).adapter.getItemCount() == 2);
        assertEquals(Arrays.asList("Fresh", "Stored"), titles(((PostGridFragment<?>) tab((MicFragment) screen(activity))).recyclerView));
    }

    @Test
    public void micsRecentTabShowsTheOpenedPostsRefreshedFromTheSite() throws Exception {
        module("mic");
        // Only requests holding include=12 are answered, with the same id under a new title.
        serve("include=12&", wpPost(12, "Renamed"));
        RecentPostEntity opened = post(new RecentPostEntity(), "Opened", "standard", "");
        opened.postId = "12";
        store(() -> db().recentPostDao().insertAll(Collections.singletonList(opened)));

        MyMainActivity activity = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        activity.selectNavigationItem(R.id.navigation_mic);
        // The mic screen is waited for as a MubFragment so its tabs can be driven.
        waitFor("the mic tabs", () -> screen(activity) instanceof MubFragment);
        MubFragment mic = (MubFragment) screen(activity);
        // Tab index 1 is the recent tab; the wait passes only once the server's title has replaced
        // "Opened", which needs a request naming the stored id 12.
        mic.tabs.selectTab(mic.tabs.getTabAt(1));
        waitFor("the refreshed post", () -> tab(mic) instanceof PostGridFragment
                && titles(((PostGridFragment<?>) tab(mic)).recyclerView).equals(Collections.singletonList("Renamed")));
    }

    @Test
    public void mubHoldsPostsRecentAndSavedTabsAndScrollingToTheEndAsksForTheNextPage() throws Exception {
        module("mub");
        List<PostEntity> page = new ArrayList<>();
        // Fifteen rows match the postPerPage of 15 that module writes, filling one page.
        for (int i = 1; i <= 15; i++) {
            PostEntity row = post(new PostEntity(), "Post " + i, "standard", "");
            row.postId = "p" + i;
            row.moduleId = 3;
            page.add(row);
        }
        MubSavedPostItem saved = post(new MubSavedPostItem(), "Kept", "standard", "");
        saved.id = "s1";
        store(() -> {
            db().postDao().insertAll(page);
            db().mubSavedPostDao().insertAll(Collections.singletonList(saved));
        });

        MyMainActivity activity = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        activity.selectNavigationItem(R.id.navigation_mub);
        waitFor("the mub screen", () -> screen(activity) instanceof MubFragment);
        MubFragment mub = (MubFragment) screen(activity);
        // The wait also needs the loading view and the load-more footer hidden, so the later page
        // request comes from the scroll and not from the opening load.
        waitFor("the posts tab settled", () -> tab(mub) instanceof MubPostsFragment && ((MubPostsFragment) tab(mub)).adapter.getItemCount() == 15
                && ((MubPostsFragment) tab(mub)).loadingView.getVisibility() != View.VISIBLE
                && ((MubPostsFragment) tab(mub)).loadMoreView.getVisibility() != View.VISIBLE);
        MubPostsFragment posts = (MubPostsFragment) tab(mub);
        // The page counter is stored in the default preferences under "wp_mub_page_number" plus
        // module id 3; with it set to 4 the next request must be for page 5, the counter plus one.
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().putInt("wp_mub_page_number3", 4).commit();
        posts.recyclerView.scrollToPosition(14);
        // Polls until the grid cannot scroll further down, so the listener sees the real end of
        // the list.
        waitFor("the end of the list", () -> !posts.recyclerView.canScrollVertically(1));
        // A new listener is called directly with the idle state instead of waiting for a scroll
        // gesture to trigger one.
        new InfiniteScrollListener(posts).onScrollStateChanged(posts.recyclerView, RecyclerView.SCROLL_STATE_IDLE);
        waitFor("page 5 asked for", () -> askedFor("&page=5&"));

        mub.tabs.selectTab(mub.tabs.getTabAt(2));
        // Tab index 2 is the saved tab, showing the row from the saved posts table.
        waitFor("the saved post", () -> tab(mub) instanceof MubSavedFragment && ((MubSavedFragment) tab(mub)).adapter.getItemCount() == 1);
        assertEquals(Collections.singletonList("Kept"), titles(((MubSavedFragment) tab(mub)).recyclerView));
    }

    @Test
    public void muvsSearchItemOpensTheMuvSearchWhichShowsTheHits() throws Exception {
        module("muv");
        serve("search=lake&", wpPost(61, "Lake one"));
        MyMainActivity activity = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        activity.selectNavigationItem(R.id.navigation_muv);
        // The looper is idled so the menu reflects the newly selected module before it is read.
        ShadowLooper.idleMainLooper();
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertTrue(menu.findItem(R.id.action_search).isVisible());
        // For this module search is shown while favorite stays hidden.
        assertFalse(menu.findItem(R.id.action_favorite).isVisible());
        shadowOf(activity).clickMenuItem(R.id.action_search);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MuvPostListSearchActivity.class.getName(), opened.getComponent().getClassName());

        // The search activity is built from the launched Intent, so it receives the same extras
        // the main screen put in.
        MuvPostListSearchActivity search = Robolectric.buildActivity(MuvPostListSearchActivity.class, opened).setup().get();
        waitFor("the search box", () -> ((SearchGridFragment<?>) screen(search)).searchView != null);
        SearchGridFragment<?> fragment = (SearchGridFragment<?>) screen(search);
        // Only paths holding "search=lake" are answered, with one post.
        fragment.searchView.setQuery("lake", true);
        waitFor("the hit", () -> fragment.adapter.getItemCount() == 1);
        assertEquals(Collections.singletonList("Lake one"), titles(fragment.recyclerView));
    }

    /**
     * Returns the fragment in content_frame of any activity; null until one is attached.
     */
    private static Fragment screen(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Returns the current tab's fragment inside the mub screen's child container, or null before a
     * tab is attached.
     */
    private static Fragment tab(MubFragment mub) {
        return mub.getChildFragmentManager().findFragmentById(R.id.mub_tab_content);
    }
}

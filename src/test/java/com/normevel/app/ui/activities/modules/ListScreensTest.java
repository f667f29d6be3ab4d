/*
 * Robolectric tests that build the saved and search list activities, seed their Room tables and
 * the server's answers through ScreenTestBase, then poll the main looper until the fragment in
 * content_frame shows the expected rows. Each test reads that fragment, lays its grid out with
 * titles, and checks the Intent the activity starts when a card is clicked or when an ad closing
 * releases a held card. Work the screens schedule is checked only by its WorkManager tag.
 */
package com.normevel.app.ui.activities.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.normevel.app.R;
import com.normevel.app.ui.activities.modules.mav.MavPostListSearchActivity;
import com.normevel.app.ui.activities.modules.mic.MicPostListSearchActivity;
import com.normevel.app.ui.activities.modules.mub.MubPostListSavedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

import app.auth.token.AppPrefs;
import app.entity.SearchResultEntity;
import app.mub.ui.MubSavedFragment;
import entity.MicPostEntity;
import entity.MubSavedPostItem;
import media.MavSearchFragment;
import mic.search.MicPostSearchFragment;

/**
 * The saved and search list screens: their posts, their work, and where a card leads.
 */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest extends ScreenTestBase {

    /**
     * Returns whatever fragment sits in content_frame; until the activity attaches its list
     * fragment this can be null or another type, which is why the waits test instanceof before
     * casting.
     */
    private static Fragment content(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void theMubSavedScreenShowsTheSavedPostsRefreshesThemAndACardOpensItsPlayer() throws Exception {
        // The module settings are written before the activity is built, so the screen finds its
        // site URL pointing at the local server.
        module("mub");
        MubSavedPostItem saved = post(new MubSavedPostItem(), "Kept", "video", "YT");
        saved.id = "s1";
        saved.bUrl = "https://site.example/s1";
        // The insert runs on the background executor because Room refuses the main thread; store
        // blocks until it finishes, so the row exists before the activity starts.
        store(() -> db().mubSavedPostDao().insertAll(Collections.singletonList(saved)));

        MubPostListSavedActivity activity = Robolectric.buildActivity(MubPostListSavedActivity.class).setup().get();
        // The instanceof check short-circuits the cast while content_frame still holds something
        // else; the wait passes only when exactly the one seeded row is in the adapter.
        waitFor("the saved post", () -> content(activity) instanceof MubSavedFragment && ((MubSavedFragment) content(activity)).adapter.getItemCount() == 1);
        MubSavedFragment fragment = (MubSavedFragment) content(activity);
        // Only the presence of work under this tag is checked, not whether it ran or succeeded.
        assertFalse(works("saved_mub_post_refresh_work").isEmpty());

        // Called for its side effect: measuring and laying out the grid gives it child views, so
        // getChildAt(0) returns a card to click.
        titles(fragment.recyclerView);
        fragment.recyclerView.getChildAt(0).performClick();
        // getNextStartedActivity takes the recorded launch off the queue, so each call sees the
        // next one and returns null when none is left.
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The player class name is built from MODULE_SCREENS, the module prefix and the player
        // suffix chosen by the post's player value.
        assertEquals(base.BaseFragment.MODULE_SCREENS + "mub.MubPlayerYoutubeWebActivity", started.getComponent().getClassName());
        Bundle post = started.getBundleExtra("i_bundle");
        assertEquals("s1", post.getString("post_id"));
        assertEquals("https://site.example/s1", post.getString("b_url"));
        // The default is true, so this passes only if the extra was actually put as false.
        assertFalse(started.getBooleanExtra("is_go_home", true));
    }

    @Test
    public void aSavedCardHeldForAnInterstitialOpensWhenTheAdClosesAndNotBefore() {
        // No module is configured and no rows are seeded; only the hold-and-release of
        // pendingBundle is exercised.
        MubPostListSavedActivity activity = Robolectric.buildActivity(MubPostListSavedActivity.class).setup().get();
        MubSavedFragment fragment = (MubSavedFragment) content(activity);
        Bundle held = new Bundle();
        held.putString("format", "standard");
        // A bundle placed in pendingBundle is the card click held back while the interstitial ad
        // is showing.
        fragment.pendingBundle = held;
        AppPrefs.refreshInterstitialAdOpened(activity);
        ShadowLooper.idleMainLooper();
        // While the ad is only marked opened, idling the looper must launch nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        AppPrefs.refreshInterstitialAdClosed(activity);
        ShadowLooper.idleMainLooper();
        // Closing the ad releases the held bundle; its "standard" format leads to
        // PostDetailActivity, and pendingBundle goes back to null afterwards.
        assertTrue(shadowOf(activity).getNextStartedActivity().getComponent().getClassName().endsWith("PostDetailActivity"));
        assertNull(fragment.pendingBundle);
    }

    @Test
    public void aCardOpensItsModulesPlayerByPlayerTypeOrTheDetailScreen() {
        MubPostListSavedActivity activity = Robolectric.buildActivity(MubPostListSavedActivity.class).setup().get();
        MubSavedFragment fragment = (MubSavedFragment) content(activity);
        // Each case is format, player, expected suffix. For example {"VIDEO","yt"} must give
        // ...mub.MubPlayerYoutubeWebActivity and ...mav.MavPlayerYoutubeWebActivity, so both
        // values are expected to match without regard to case; an empty player falls to the Exo
        // player, "WEB_FS" (null) to ModuleWebViewActivity, and "standard" to PostDetailActivity
        // whatever the player.
        String[][] cases = {{"video", "WEB", "PlayerWebActivity"}, {"VIDEO", "yt", "PlayerYoutubeWebActivity"},
                {"video", "", "PlayerExoActivity"}, {"video", "WEB_FS", null}, {"standard", "WEB", "PostDetailActivity"}};
        for (String[] c : cases) {
            Bundle bundle = new Bundle();
            bundle.putString("format", c[0]);
            bundle.putString("m_module_player", c[1]);
            // onCardItemClick uses the mub screen's own prefix, while openPostScreen is handed
            // "mav.Mav", so the same bundle is checked for a second module.
            fragment.onCardItemClick(bundle);
            String mub = shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
            fragment.openPostScreen(bundle, "mav.Mav");
            String mav = shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
            if (c[2] == null) {
                assertEquals(com.normevel.app.ui.activities.modules.ModuleWebViewActivity.class.getName(), mub);
                assertEquals(com.normevel.app.ui.activities.modules.ModuleWebViewActivity.class.getName(), mav);
            } else if (c[2].startsWith("Post")) {
                // Suffixes starting with "Post" name a screen shared by all modules, so both
                // launches expect the same class.
                assertEquals(base.BaseFragment.MODULE_SCREENS + c[2], mub);
                assertEquals(base.BaseFragment.MODULE_SCREENS + c[2], mav);
            } else {
                assertEquals(base.BaseFragment.MODULE_SCREENS + "mub.Mub" + c[2], mub);
                assertEquals(base.BaseFragment.MODULE_SCREENS + "mav.Mav" + c[2], mav);
            }
        }
    }

    @Test
    public void theMicSearchSendsTheQueryShowsTheHitsAndRetriesAFailedSearch() throws Exception {
        module("mic");
        // Only a request whose path holds this exact query, category and page part gets the two
        // posts; every other search, such as "lake" below, gets the empty page.
        serve("search=river&categories=&page=1&", wpPost(41, "River walk"), wpPost(42, "River bank"));
        MicPostEntity old = post(new MicPostEntity(), "Old hit", "standard", "");
        old.postId = "9";
        // The later check for exactly the two river titles requires that this stored hit is no
        // longer shown once the new query's results arrive.
        store(() -> db().micSearchPostDao().insertAll(Collections.singletonList(old)));

        MicPostListSearchActivity activity = Robolectric.buildActivity(MicPostListSearchActivity.class).setup().get();
        waitFor("the search box", () -> content(activity) instanceof MicPostSearchFragment && ((MicPostSearchFragment) content(activity)).searchView != null);
        MicPostSearchFragment fragment = (MicPostSearchFragment) content(activity);
        fragment.searchView.setQuery("a", true);
        // A one-letter query must schedule no search work at all.
        assertTrue("a one-letter query is not searched", works("mic_post_search_refresh_work").isEmpty());

        fragment.searchView.setQuery(" river ", true);
        // The query was sent with spaces around it, yet the request must carry "search=river", so
        // the query is trimmed before it is sent.
        waitFor("the hits", () -> fragment.adapter.getItemCount() == 2 && askedFor("search=river"));
        assertEquals(Arrays.asList("River walk", "River bank"), titles(fragment.recyclerView));

        fragment.searchView.setQuery("lake", true);
        // "lake" is answered with the empty page, which must bring up the not-found view.
        waitFor("nothing found", () -> fragment.notFoundView.getVisibility() == View.VISIBLE);
        fragment.notFoundView.findViewById(R.id.retrySearchButton).performClick();
        // Counting matching recorded paths proves the retry button sent the identical request a
        // second time, after which pendingRetry is false.
        waitFor("the search asked again", () -> asked.stream().filter(path -> path.contains("search=lake&categories=&page=1&")).count() == 2);
        assertFalse(fragment.pendingRetry);
    }

    @Test
    public void theMavSearchShowsOnlyTheQuerysHitsAndAsksForTheNextPageAtTheEnd() throws Exception {
        module("mav");
        serve("search=lake&categories=&page=1&", wpPost(51, "Lake one"), wpPost(52, "Lake two"));
        // Page 1 answers two posts and page 2 one; any later page gets the empty page.
        serve("search=lake&categories=&page=2&", wpPost(53, "Lake three"));
        SearchResultEntity old = post(new SearchResultEntity(), "Old hit", "standard", "");
        old.id = "8";
        store(() -> db().searchResultDao().insertAll(Collections.singletonList(old)));

        MavPostListSearchActivity activity = Robolectric.buildActivity(MavPostListSearchActivity.class).setup().get();
        waitFor("the search box", () -> content(activity) instanceof MavSearchFragment && ((MavSearchFragment) content(activity)).searchView != null);
        MavSearchFragment fragment = (MavSearchFragment) content(activity);
        fragment.searchView.setQuery("lake", true);
        // The count reaches three only after page 2 was asked for following page 1, with no scroll
        // done by the test; the titles keep page order and leave out the stored old hit.
        waitFor("both pages", () -> fragment.adapter.getItemCount() == 3);
        assertEquals(Arrays.asList("Lake one", "Lake two", "Lake three"), titles(fragment.recyclerView));
    }
}

/*
 * Drives the main drawer activity under Robolectric: screen switching, theme changes, the
 * back-press sequence, the rating prompt, module visibility, banner slots, feed scrolling and what
 * follows an interstitial. Settings the activity reads are written as strings into the overrides
 * file before it starts. State it writes lands in default shared preferences, which the tests read
 * back. The helpers start an activity through its full setup and pick drawer items by calling the
 * selection handler directly. The tests then idle or advance the main looper so posted work runs
 * before each assertion.
 */
package com.normevel.app.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.normevel.app.R;
import com.normevel.app.service.TemplateClients;
import com.normevel.app.ui.activities.feed.EntryDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import app.auth.token.AppPrefs;
import app.auth.token.AppSettings;
import feed.FeedFragment;
import mic.search.MicFragment;
import theme.AppTheme;

@RunWith(RobolectricTestRunner.class)
public class MyMainActivityTest {
    /**
     * Robolectric's application, fetched again for each test; both preference files and
     * WorkManager are reached through it.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Exiting in the back-press test queues background work, and this gives WorkManager a test
        // instance that getInstance returns and the test can query.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
    }

    /**
     * Numbers and flags are written as strings too, as the tests pass "2" or "false"; commit makes
     * the value readable before the next activity is built.
     */
    private void setting(String key, String value) {
        app.getSharedPreferences(AppSettings.OVERRIDES_FILE, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    private static MyMainActivity start() {
        // setup runs create, start, post-create, resume and the visible step, so the drawer,
        // toolbar and first screen exist on return.
        return Robolectric.buildActivity(MyMainActivity.class).setup().get();
    }

    private static Menu drawerMenu(MyMainActivity activity) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
    }

    /**
     * Calls the drawer's handler instead of tapping a view, then idles the main looper so posted
     * fragment changes and title updates finish before the caller asserts.
     */
    private static void select(MyMainActivity activity, int itemId) {
        activity.onNavigationItemSelected(drawerMenu(activity).findItem(itemId));
        ShadowLooper.idleMainLooper();
    }

    private static String title(MyMainActivity activity) {
        // String.valueOf turns a missing title into the text "null", so a failed check reports a
        // mismatch instead of throwing.
        return String.valueOf(activity.getSupportActionBar().getTitle());
    }

    @Test
    public void drawerItemShowsItsScreenWithItsTitleAndTheNextStartOpensIt() {
        MyMainActivity activity = start();
        assertEquals("Normevel", title(activity));
        // A fresh run starts on the home item, with the app name as the title.
        assertTrue(drawerMenu(activity).findItem(R.id.navigation_home).isChecked());

        select(activity, R.id.navigation_mic);
        assertEquals("Mic", title(activity));
        assertTrue(drawerMenu(activity).findItem(R.id.navigation_mic).isChecked());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MicFragment);

        // A second activity in the same test reads the item stored when Mic was picked and reopens
        // that screen.
        MyMainActivity next = start();
        assertEquals("Mic", title(next));
        assertTrue(next.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MicFragment);
        // That start stores home again, so only a pick made during a session is carried over.
        assertEquals(R.id.navigation_home, PreferenceManager.getDefaultSharedPreferences(app)
                .getInt("navigation_selected_item", 0));
    }

    @Test
    public void themePickIsStoredAndRecreatesTheScreen() {
        ActivityController<MyMainActivity> controller = Robolectric.buildActivity(MyMainActivity.class).setup();
        MyMainActivity activity = controller.get();
        select(activity, R.id.navigation_theme);
        // The idle inside select lets the dialog fragment be committed, so the lookup by the tag
        // theme finds it.
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("theme");
        ListView themes = ((AlertDialog) picker.getDialog()).getListView();
        // The list rows are taken to follow AppTheme's declaration order, so the DARK ordinal
        // serves as both the child index and the clicked position.
        themes.performItemClick(themes.getChildAt(AppTheme.DARK.ordinal()), AppTheme.DARK.ordinal(), 0);
        ShadowLooper.idleMainLooper();

        // The pick is stored as the enum constant's name.
        assertEquals("DARK", PreferenceManager.getDefaultSharedPreferences(app).getString("theme_app", null));
        // Recreation replaces the instance the controller holds, so the reference taken before the
        // pick no longer matches.
        assertNotSame(activity, controller.get());
    }

    @Test
    public void backClosesTheDrawerThenGoesHomeThenExitsOnASecondPressWithinThreeSeconds() throws Exception {
        MyMainActivity activity = start();
        select(activity, R.id.navigation_mub);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, so it is fully open before the first
        // back press.
        drawer.openDrawer(GravityCompat.START, false);

        activity.onBackPressed();
        // Thirty steps of 20 ms give the closing slide 600 ms of clock time.
        for (int frame = 0; frame < 30; frame++) {
            // No frames are drawn here, so the closing slide is stepped by hand.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals("Mub", title(activity));

        // With the drawer closed, back from a screen other than home returns home and does not
        // exit.
        activity.onBackPressed();
        assertEquals("Normevel", title(activity));

        // A first press on home does not finish; it opens the window in which a second press
        // exits.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // Advancing the full 3000 ms lets that window lapse, so the next press counts as a new
        // first press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        activity.onBackPressed();
        assertFalse("the window closed after 3 s", activity.isFinishing());

        // This press falls inside the window the previous one opened, so the activity finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosByTag(TemplateClients.class.getName()).get().size());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Polls up to 50 times at 20 ms, about one second, in case the flag is written after
        // onBackPressed returns, and stops as soon as it reads true.
        for (int i = 0; i < 50 && !prefs.getBoolean("is_popup_app_rater", false); i++) {
            Thread.sleep(20);
        }
        assertTrue("the rater is armed again for the next session", prefs.getBoolean("is_popup_app_rater", false));
    }

    @Test
    public void raterPromptsOnTheFirstBackFromHomeOnceTheThresholdsAreMet() {
        // Two launches and zero days leave the launch count as the only threshold that can hold
        // the prompt back.
        setting("app_rater_launches_until_prompt", "2");
        setting("app_rater_days_until_prompt", "0");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

        MyMainActivity activity = start();
        // One counted launch is below the threshold of 2, so this back press from home shows no
        // dialog.
        activity.onBackPressed();
        assertNull("one counted launch is below the threshold", ShadowDialog.getLatestDialog());

        // Sets the same flag the exit test waits for, before the press that is expected to prompt.
        prefs.edit().putBoolean("is_popup_app_rater", true).commit();
        // Waiting out the 3000 ms exit window keeps the next press from counting as the second
        // press of an exit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(2, prefs.getLong("app_rater_launch_count", 0));

        // Accepting disables the rater and opens the store entry for the app's package.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(prefs.getBoolean("is_disable_app_rater", false));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.normevel.app", store.getDataString());
    }

    @Test
    public void settingsItemStartsTheSettingsScreenAndShareItemSharesTheStoreLink() {
        MyMainActivity activity = start();
        select(activity, R.id.navigation_settings);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        select(activity, R.id.navigation_share_app);
        // The share goes through a chooser, so the send intent carrying the text is read from the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=com.normevel.app"));
        // Neither item replaces the shown screen, so the title is still the home one.
        assertEquals("Normevel", title(activity));
    }

    @Test
    public void moduleItemsFollowTheirSettingsOnEveryResume() {
        // Only the Mub module is switched off before the first start; Mav keeps its default and
        // shows.
        setting("is_enable_mub_module", "false");
        ActivityController<MyMainActivity> controller = Robolectric.buildActivity(MyMainActivity.class).setup();
        Menu menu = drawerMenu(controller.get());
        assertFalse(menu.findItem(R.id.navigation_mub).isVisible());
        assertTrue(menu.findItem(R.id.navigation_mav).isVisible());

        setting("is_enable_mub_module", "true");
        setting("is_enable_mav_module", "false");
        // The menu taken earlier still belongs to the same activity, and pause then resume applies
        // the changed settings to it without a restart.
        controller.pause().resume();
        assertTrue(menu.findItem(R.id.navigation_mub).isVisible());
        assertFalse(menu.findItem(R.id.navigation_mav).isVisible());
    }

    /**
     * Counts the child views of a banner slot; the tests expect 0 or 1.
     */
    private static int banners(MyMainActivity activity, int slot) {
        return ((ViewGroup) activity.findViewById(slot)).getChildCount();
    }

    /** A feed list of 60 rows shown on the main screen. */
    private static FeedFragment feed(MyMainActivity activity) {
        FeedFragment feed = new FeedFragment();
        // commitNow attaches the fragment at once, so its recyclerView exists when the adapter is
        // set below.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, feed).commitNow();
        feed.recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setHeight(100);
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return 60;
            }
        });
        return feed;
    }

    /**
     * The list is measured and laid out by hand at 1080 by 1000 px before its position is read.
     * With rows of 100 px, ten fit, so after scrollToPosition(40) puts row 40 on screen the first
     * shown row is at least 31.
     */
    private static int firstShown(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1000);
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    @Test
    public void hideAdsSignalRemovesTheBannersAndShowingThemAgainReloadsThemAfterTheDelay() {
        // A non-empty value for the top slot's banner setting gives that slot a banner as well as
        // the bottom one.
        setting("default_banner_ads_main_activity_top", "facebook");
        MyMainActivity activity = start();
        assertTrue(((ViewGroup) activity.findViewById(R.id.bannerLayoutBottom)).getChildAt(0) instanceof AdView);
        assertEquals(1, banners(activity, R.id.bannerLayoutTop));

        // Hiding ads empties both slots during the call, with no looper idle.
        AppPrefs.setTemporaryHideAd(activity, true);
        assertEquals(0, banners(activity, R.id.bannerLayoutTop));
        assertEquals(0, banners(activity, R.id.bannerLayoutBottom));

        AppPrefs.setTemporaryHideAd(activity, false);
        // 999 ms is one short of the reload delay; the next 1 ms reaches 1000 ms and both slots
        // fill again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals("reloaded only after ad_reload_delay_millis", 0, banners(activity, R.id.bannerLayoutBottom));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, banners(activity, R.id.bannerLayoutTop));
        assertEquals(1, banners(activity, R.id.bannerLayoutBottom));
    }

    @Test
    public void toolbarClickScrollsTheFeedListToTop() {
        MyMainActivity activity = start();
        FeedFragment feed = feed(activity);
        feed.recyclerView.scrollToPosition(40);
        assertTrue(firstShown(feed.recyclerView) > 30);

        // A tap on the toolbar returns the feed list to row 0.
        activity.findViewById(R.id.toolbar).performClick();
        assertEquals(0, firstShown(feed.recyclerView));
    }

    @Test
    public void closedInterstitialWithAPendingItemOpensItAndWithoutOneOpensNothing() {
        MyMainActivity activity = start();
        FeedFragment feed = feed(activity);
        // With no pending bundle on the feed, a closed interstitial starts nothing.
        AppPrefs.refreshInterstitialAdClosed(activity);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());

        Bundle entry = new Bundle();
        entry.putInt("entry_id", 7);
        // The close handler passes this bundle on to the detail screen.
        feed.pendingBundle = entry;
        AppPrefs.refreshInterstitialAdClosed(activity);
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(EntryDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The bundle arrives under i_bundle and the ad flag is set; clearing pendingBundle means a
        // later close opens nothing.
        assertEquals(7, opened.getBundleExtra("i_bundle").getInt("entry_id"));
        assertTrue(opened.getBooleanExtra("is_interstitial_loaded", false));
        assertNull(feed.pendingBundle);
        // As the code says, the closed ad marks the user premium; nothing reads that mark for ads.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("has_premium", false));
        assertFalse(AppPrefs.hasSubscription(activity));
    }

    @Test
    public void menuRefreshReappliesTheDrawerItemsAndAnOpenedInterstitialSkipsTheRestartAd() {
        MyMainActivity activity = start();
        setting("is_enable_mav_module", "false");
        // Writing menu_refresh makes the drawer apply the module settings again; no looper idle
        // follows, so this happens during the commit.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("menu_refresh", "1").commit();
        assertFalse(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.navigation_mav).isVisible());

        // An opened interstitial sets the flag that skips the ad on the next restart.
        AppPrefs.refreshInterstitialAdOpened(activity);
        assertTrue(activity.suppressAdOnRestart);
    }
}

/*
 * Checks how a detail screen moves its ad banners when the temporary hide-ad preference flips and
 * when the screen comes back to the front, by counting the views each banner slot holds. Looper
 * idling separates what happens at once from what waits, and idling for 1000 ms is what lets the
 * delayed reloads run.
 */
package com.normevel.app.ui.activities.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.normevel.app.R;
import com.normevel.app.ui.activities.modules.PostDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import app.auth.token.AppPrefs;
import app.auth.token.AppSettings;

/**
 * A detail screen's preference signal (PrefChangeDispatcher kind 0): hidden ads swap its bottom
 * banner for the fullscreen slot's, and showing them again swaps back after the reload delay; back in
 * front (PendingTask kind 4) it loads its banner anew.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailAdSignalsTest extends DetailTestBase {

    /**
     * Number of views in the banner slot: 0 means empty, 1 means a banner.
     */
    private static int banners(Activity activity, int slot) {
        return ((ViewGroup) activity.findViewById(slot)).getChildCount();
    }

    @Test
    public void hiddenAdsSwapTheBottomBannerForTheFullscreenOneUntilShownAgain() {
        PostDetailActivity activity = open(PostDetailActivity.class, post("p1", "River walk", null), false);
        assertTrue(((ViewGroup) activity.findViewById(R.id.bannerLayoutBottom)).getChildAt(0) instanceof AdView);
        assertEquals(0, banners(activity, R.id.bannerLayoutFullscreen));

        // Hiding ads takes effect on the next looper pass: the bottom slot empties and the
        // fullscreen slot gets one banner.
        AppPrefs.setTemporaryHideAd(activity, true);
        ShadowLooper.idleMainLooper();
        assertEquals(0, banners(activity, R.id.bannerLayoutBottom));
        assertEquals(1, banners(activity, R.id.bannerLayoutFullscreen));

        // Showing ads clears the fullscreen slot at once, with no idle, while the bottom banner
        // returns only after the delay.
        AppPrefs.setTemporaryHideAd(activity, false);
        assertEquals(0, banners(activity, R.id.bannerLayoutFullscreen));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, banners(activity, R.id.bannerLayoutBottom));

        // An ironSource fullscreen banner waits for the reload delay as well.
        app.getSharedPreferences(AppSettings.OVERRIDES_FILE, Context.MODE_PRIVATE).edit().putString("default_banner_ads_fullscreen_feeds", "ironSource").commit();
        // With the fullscreen feed setting changed through the overrides file, the fullscreen
        // banner is not in place after a plain idle and appears only once 1000 ms have passed.
        AppPrefs.setTemporaryHideAd(activity, true);
        ShadowLooper.idleMainLooper();
        assertEquals(0, banners(activity, R.id.bannerLayoutFullscreen));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, banners(activity, R.id.bannerLayoutFullscreen));
    }

    @Test
    public void aDetailScreenBackInFrontLoadsItsBannerAnewAfterTheDelay() {
        // This controller is built directly rather than through open(), so the test destroys it by
        // hand at the end.
        ActivityController<PostDetailActivity> controller = Robolectric.buildActivity(PostDetailActivity.class,
                new Intent().putExtra("i_bundle", post("p1", "River walk", null))).setup();
        ViewGroup bottom = controller.get().findViewById(R.id.bannerLayoutBottom);
        View first = bottom.getChildAt(0);
        // A full round trip through the background leaves the old banner in place until the delay
        // has passed. After that the slot still holds one view, but a new one.
        controller.pause().stop().restart().start().resume();
        assertSame(first, bottom.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, bottom.getChildCount());
        assertNotSame(first, bottom.getChildAt(0));
        controller.pause().stop().destroy();
    }
}

package com.normevel.app.ui.activities.modules.mav;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.normevel.app.R;

import base.BasePlayerExoActivity;

import listeners.ClickListener;

import media.MavDetailFragment;

import tasks.PlayerTask;

import app.auth.token.AppUtils;
import app.auth.token.AppPrefs;

/**
 * Exo player screen for a media item. The fragment tagged "mav_post_detail_fragment" reports back
 * through onMediaReady and onRetry.
 */
public class MavPlayerExoActivity extends BasePlayerExoActivity implements MavDetailFragment.Callback {

    public static final int DEFAULT_MODE = 0;

    @Override
    public final Class<?> getActivityClass() {
        return MavPlayerExoActivity.class;
    }

    @Override
    public final void onRetry() {
        setRefreshing(true);
        showPostDetailFragment();
        refreshPlayer();
    }

    // loads the given media item into this player
    @Override
    public final void onMediaReady(Bundle bundle) {
        // The old player is released before intentBundle is replaced. The setup calls, fullscreen
        // ads and PlayerTask all read the new bundle, so keep this order.
        releasePlayer();
        intentBundle = bundle;
        overlayView.setVisibility(View.GONE);
        AppPrefs.setTemporaryHideAd(this, false);
        applyArguments(intentBundle);
        setupToolbar();
        setupPlayer();
        setupViews();
        setupActions();
        setupContent();
        initFullscreenAds();
        trackScreen("MavPlayerExoActivity");
        showPostDetailFragment();
        // Queued only when taskRunner exists. It receives 5 together with the new intentBundle.
        if (taskRunner != null) taskRunner.executor.execute(new PlayerTask(this, 5, intentBundle));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // reload the detail fragment when coming back with one of these request codes
        if (requestCode == 1500 || requestCode == 1000) {
            reloadOnResume = false;
            showPostDetailFragment();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AppUtils.applyScreenDefaults(this);
        super.onCreate(savedInstanceState);
        // Fresh start only. After recreation the fragment manager restores the fragment, and
        // fullscreen ads are not set up again here.
        if (savedInstanceState == null) {
            showPostDetailFragment();
            initFullscreenAds();
            trackScreen("MavPlayerExoActivity");
        }
        // This sits outside the fresh-start check, so the task is queued on every create with
        // intentBundle as it stands after super.onCreate.
        if (taskRunner != null) taskRunner.executor.execute(new PlayerTask(this, 5, intentBundle));
        // The backdrop click listener is installed on every create, including recreation.
        if (backButton != null) backButton.setOnClickListener(new ClickListener(this, 1));
    }

    /**
     * Removes any fragment under the tag before adding a new one from intentBundle, so repeated
     * calls never stack fragments.
     */
    public final void showPostDetailFragment() {
        Fragment existing = getSupportFragmentManager().findFragmentByTag("mav_post_detail_fragment");
        if (existing != null) {
            FragmentTransaction removal = getSupportFragmentManager().beginTransaction();
            removal.remove(existing);
            removal.commit();
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = new MavDetailFragment();
        fragment.setArguments(intentBundle);
        ft.disallowAddToBackStack();
        ft.add(R.id.content_frame, fragment, "mav_post_detail_fragment");
        ft.commit();
    }

}

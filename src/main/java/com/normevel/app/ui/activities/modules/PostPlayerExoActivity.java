package com.normevel.app.ui.activities.modules;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.normevel.app.R;

import app.tasks.ActionRunnable;
import base.BasePlayerExoActivity;

import post.WpPostDetailFragment;

import app.auth.token.AppUtils;
import app.auth.token.AppPrefs;

/**
 * Exo player screen for a post. The fragment tagged "wp_post_detail_fragment" reports back through
 * onPostReady and onRetry.
 */
public class PostPlayerExoActivity extends BasePlayerExoActivity implements WpPostDetailFragment.Callback {

    @Override
    public final Class<?> getActivityClass() {
        return PostPlayerExoActivity.class;
    }

    @Override
    public final void onRetry() {
        setRefreshing(true);
        showPostDetailFragment();
        refreshPlayer();
    }

    // loads the given post into this player
    @Override
    public final void onPostReady(Bundle bundle) {
        // The old player is released before intentBundle is replaced. Every setup call below reads
        // the new bundle, so keep this order.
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
        trackScreen("PostPlayerExoActivity");
        showPostDetailFragment();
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
        // Only a fresh start adds the fragment and logs the screen. After recreation the fragment
        // manager restores the fragment.
        if (savedInstanceState == null) {
            showPostDetailFragment();
            trackScreen("PostPlayerExoActivity");
        }
        // A post opened without its stream data (by its id) is read from the stored muv posts.
        if (savedInstanceState == null && intentBundle != null && TextUtils.isEmpty(intentBundle.getString("stream_data"))) {
            taskRunner.executor.execute(new ActionRunnable(this, 1, intentBundle));
        }
        // This runs on every create, recreation included, so the backdrop stays hidden either way.
        if (backButton != null) backButton.setVisibility(View.GONE);
    }

    /**
     * Replaces whatever sits under the tag with a fragment built from the current intentBundle.
     * Without the removal, each call would stack one more fragment in content_frame. The removal
     * commits as its own transaction before the add.
     */
    public final void showPostDetailFragment() {
        Fragment existing = getSupportFragmentManager().findFragmentByTag("wp_post_detail_fragment");
        if (existing != null) {
            FragmentTransaction removal = getSupportFragmentManager().beginTransaction();
            removal.remove(existing);
            removal.commit();
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = new WpPostDetailFragment();
        fragment.setArguments(intentBundle);
        ft.disallowAddToBackStack();
        ft.add(R.id.content_frame, fragment, "wp_post_detail_fragment");
        ft.commit();
    }

}

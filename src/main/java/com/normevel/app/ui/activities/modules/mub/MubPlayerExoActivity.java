/*
 * Plays one mub post in an ExoPlayer screen, with its detail fragment in content_frame. The post
 * travels as intentBundle, which onCreate and openExoPlayer hand to showDetailFragment and to a
 * PlaybackLoadTask run on taskRunner's executor. openExoPlayer reuses this same activity for a new
 * post. It releases the player, swaps the bundle and then replays the base setup steps, ending
 * with the mub banner and the fragment.
 */
package com.normevel.app.ui.activities.modules.mub;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import base.BasePlayerExoActivity;
import base.PlayerClickListener;

import com.normevel.app.R;

import mub.MubPostDetailFragment;

import playback.PlaybackLoadTask;

import app.auth.token.AppPrefs;
import app.auth.token.AppUtils;

public class MubPlayerExoActivity
    extends BasePlayerExoActivity
    implements MubPostDetailFragment.DetailListener {

    @Override
    public final void openExoPlayer(Bundle bundle) {
        // Rebuild the whole screen for the newly selected post
        releasePlayer();
        // This is replaced before applyArguments, showDetailFragment and the load task, since each
        // of them is given or reads intentBundle. The old post's player has already been released
        // above.
        intentBundle = bundle;
        overlayView.setVisibility(View.GONE);
        AppPrefs.setTemporaryHideAd(this, false);
        applyArguments(intentBundle);
        setupToolbar();
        setupPlayer();
        setupViews();
        setupActions();
        setupContent();
        setupMubBanner();
        trackScreen("MubPlayerExoActivity");
        showDetailFragment();
        // When taskRunner is null, no load task is queued.
        if (taskRunner != null) {
            taskRunner.executor.execute(new PlaybackLoadTask(this, 4, intentBundle));
        }
    }

    public static final int INITIAL_VALUE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AppUtils.applyScreenDefaults(this);
        super.onCreate(savedInstanceState);
        // This runs only on a fresh start. On restore the FragmentManager brings back the saved
        // fragment itself, and adding another would leave two fragments under the tag.
        if (savedInstanceState == null) {
            showDetailFragment();
            setupMubBanner();
            trackScreen("MubPlayerExoActivity");
        }
        // Unlike the fragment, the load task is queued on every creation, restored or not.
        if (taskRunner != null) {
            taskRunner.executor.execute(new PlaybackLoadTask(this, 4, intentBundle));
        }
        if (backButton != null) {
            backButton.setOnClickListener(new PlayerClickListener(this, 1));
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1500 and 1000 clear reloadOnResume and rebuild the fragment from the current
        // intentBundle. Other codes reach only super.
        if (requestCode == 1500 || requestCode == 1000) {
            reloadOnResume = false;
            showDetailFragment();
        }
    }

    public final void showDetailFragment() {
        // Drop the old detail fragment before adding a fresh one
        Fragment existing = getSupportFragmentManager().findFragmentByTag("post_mub_detail_fragment");
        if (existing != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction trans = fm.beginTransaction();
            trans.remove(existing);
            trans.commit();
        }
        // Both commits are queued in order, so the removal runs before this add and only the new
        // fragment ends up holding the tag.
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction trans = fm.beginTransaction();
        Fragment fragment = new MubPostDetailFragment();
        fragment.setArguments(intentBundle);
        // It is kept off the back stack, so Back does not undo the swap.
        trans.disallowAddToBackStack();
        trans.add(R.id.content_frame, fragment, "post_mub_detail_fragment");
        trans.commit();
    }

    @Override
    public final void reloadContent() {
        setRefreshing(true);
        showDetailFragment();
        refreshPlayer();
    }

    @Override
    public final Class<?> getActivityClass() {
        return MubPlayerExoActivity.class;
    }
}

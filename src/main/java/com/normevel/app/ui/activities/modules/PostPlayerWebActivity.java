/*
 * Hosts a WpPostDetailFragment in content_frame beside the web player from BasePlayerWebActivity.
 * When the fragment reports a ready post, the bundle is handed to PostPlayerExoActivity and this
 * screen finishes. A retry releases the player, rebuilds the fragment from intentBundle and starts
 * the player again. A return with request code 1500 or 1000 only releases and rebuilds.
 */
package com.normevel.app.ui.activities.modules;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.normevel.app.R;

import base.BasePlayerWebActivity;

import post.WpPostDetailFragment;

import app.auth.token.AppUtils;

public class PostPlayerWebActivity extends BasePlayerWebActivity implements WpPostDetailFragment.Callback {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AppUtils.applyScreenDefaults(this);
        super.onCreate(savedInstanceState);
        // Skipped on recreation because the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            showPostDetailFragment();
            trackScreen("PostPlayerWebActivity");
        }
    }

    /**
     * Removes any fragment under the tag before adding a new one built from intentBundle, so
     * repeated calls never stack fragments.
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
        // intentBundle is read at each call, so a bundle replaced since the last call reaches the
        // new fragment.
        fragment.setArguments(intentBundle);
        ft.disallowAddToBackStack();
        ft.add(R.id.content_frame, fragment, "wp_post_detail_fragment");
        ft.commit();
    }

    // hands the post over to the exo player screen
    @Override
    public final void onPostReady(Bundle bundle) {
        Intent i = new Intent(this, PostPlayerExoActivity.class);
        i.putExtra("i_bundle", bundle);
        // Uses the same extra keys, "i_bundle" and "is_go_home", that PostDetailActivity reads.
        i.putExtra("is_go_home", goHome);
        startActivity(i);
        overridePendingTransition(R.anim.stay, R.anim.stay);
        // Finishing here keeps back presses on the exo screen from returning to this one.
        finish();
    }

    @Override
    public final Class<?> getActivityClass() {
        return PostPlayerWebActivity.class;
    }

    @Override
    public final void onRetry() {
        // The player is released before the fragment is rebuilt and started only after, so it
        // starts alongside the new fragment.
        releasePlayer();
        showPostDetailFragment();
        startPlayer();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // reload the detail fragment when coming back with one of these request codes
        if (requestCode == 1500 || requestCode == 1000) {
            // Unlike onRetry, the player is not started again here.
            releasePlayer();
            showPostDetailFragment();
        }
    }
}

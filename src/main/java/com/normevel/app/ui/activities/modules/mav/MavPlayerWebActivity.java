/*
 * Hosts a MavDetailFragment in content_frame beside the web player from BasePlayerWebActivity, and
 * sets up fullscreen ads on a fresh start. When the fragment reports a ready media item, the
 * bundle and goHome flag go to MavPlayerExoActivity and this screen finishes. A retry releases the
 * player, rebuilds the fragment from intentBundle and starts the player again. A return with
 * request code 1500 or 1000 only releases and rebuilds.
 */
package com.normevel.app.ui.activities.modules.mav;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.normevel.app.R;

import base.BasePlayerWebActivity;

import media.MavDetailFragment;

import app.auth.token.AppUtils;

public class MavPlayerWebActivity extends BasePlayerWebActivity implements MavDetailFragment.Callback {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AppUtils.applyScreenDefaults(this);
        super.onCreate(savedInstanceState);
        // The fragment, ads setup and screen tracking run only on a fresh start; the fragment
        // manager restores the fragment after recreation.
        if (savedInstanceState == null) {
            showPostDetailFragment();
            initFullscreenAds();
            trackScreen("MavPlayerWebActivity");
        }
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
        // The current intentBundle is read at each call, so later replacements reach the new
        // fragment.
        fragment.setArguments(intentBundle);
        ft.disallowAddToBackStack();
        ft.add(R.id.content_frame, fragment, "mav_post_detail_fragment");
        ft.commit();
    }

    // hands the media item over to the exo player screen
    @Override
    public final void onMediaReady(Bundle bundle) {
        Intent i = new Intent(this, MavPlayerExoActivity.class);
        i.putExtra("i_bundle", bundle);
        // Same extra keys as the post screens: "i_bundle" and "is_go_home".
        i.putExtra("is_go_home", goHome);
        startActivity(i);
        overridePendingTransition(R.anim.stay, R.anim.stay);
        // Finishing keeps back presses on the exo screen from landing here again.
        finish();
    }

    @Override
    public final Class<?> getActivityClass() {
        return MavPlayerWebActivity.class;
    }

    @Override
    public final void onRetry() {
        // The player is released before the fragment is rebuilt and started again only after.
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

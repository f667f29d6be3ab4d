/*
 * Hosts a MavYoutubeFragment in content_frame, built from the intentBundle kept by
 * BaseYoutubeWebActivity, and sets up fullscreen ads on a fresh start. reloadContent releases the
 * player, rebuilds the fragment and starts the player again. A return with request code 1500 or
 * 1000 releases and rebuilds without restarting the player.
 */
package com.normevel.app.ui.activities.modules.mav;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import base.BaseYoutubeWebActivity;

import media.MavYoutubeFragment;

import app.auth.token.AppUtils;

public class MavPlayerYoutubeWebActivity extends BaseYoutubeWebActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AppUtils.applyScreenDefaults(this);
        super.onCreate(savedInstanceState);
        // Skipped on recreation because the fragment manager restores the tagged fragment, and ads
        // are set up only here.
        if (savedInstanceState == null) {
            showYoutubeFragment();
            initFullscreenAds();
            trackScreen("MavPlayerYoutubeWebActivity");
        }
    }

    /**
     * Removes any fragment under the tag before adding a new one from intentBundle, so retries and
     * returns never stack fragments.
     */
    public final void showYoutubeFragment() {
        Fragment existing = getSupportFragmentManager().findFragmentByTag("mav_youtube_iframe_fragment");
        if (existing != null) {
            FragmentTransaction removal = getSupportFragmentManager().beginTransaction();
            removal.remove(existing);
            removal.commit();
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = new MavYoutubeFragment();
        // Reads intentBundle at each call, so a reload picks up the base class's current bundle.
        fragment.setArguments(intentBundle);
        ft.disallowAddToBackStack();
        ft.add(com.normevel.app.R.id.content_frame, fragment, "mav_youtube_iframe_fragment");
        ft.commit();
    }

    @Override
    public final Class<?> getActivityClass() {
        return MavPlayerYoutubeWebActivity.class;
    }

    @Override
    public final void reloadContent() {
        // Release first and start last, so the old player is gone before the new fragment is
        // added.
        releasePlayer();
        showYoutubeFragment();
        startPlayer();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // reload the player fragment when coming back with one of these request codes
        if (requestCode == 1500 || requestCode == 1000) {
            releasePlayer();
            showYoutubeFragment();
        }
    }
}

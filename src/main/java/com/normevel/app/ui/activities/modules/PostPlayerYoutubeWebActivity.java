/*
 * Hosts a YoutubeIframeFragment in content_frame, built from the intentBundle kept by
 * BaseYoutubeWebActivity. On a fresh start it adds the fragment and records a screen view.
 * reloadContent releases the player, rebuilds the fragment and starts the player again. A return
 * with request code 1500 or 1000 releases and rebuilds but does not restart the player.
 */
package com.normevel.app.ui.activities.modules;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import base.BaseYoutubeWebActivity;

import post.YoutubeIframeFragment;

import app.auth.token.AppUtils;

public class PostPlayerYoutubeWebActivity extends BaseYoutubeWebActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AppUtils.applyScreenDefaults(this);
        super.onCreate(savedInstanceState);
        // Skipped on recreation because the fragment manager restores the tagged fragment.
        if (savedInstanceState == null) {
            showYoutubeFragment();
            trackScreen("PostPlayerYoutubeWebActivity");
        }
    }

    /**
     * Removes any fragment under the tag before adding a new one from intentBundle, so repeated
     * calls, such as retries, never stack fragments.
     */
    public final void showYoutubeFragment() {
        Fragment existing = getSupportFragmentManager().findFragmentByTag("youtube_wp_post_iframe_fragment");
        if (existing != null) {
            FragmentTransaction removal = getSupportFragmentManager().beginTransaction();
            removal.remove(existing);
            removal.commit();
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = new YoutubeIframeFragment();
        // The current intentBundle is read at each call, so a reload uses whatever the base class
        // holds at that moment.
        fragment.setArguments(intentBundle);
        ft.disallowAddToBackStack();
        ft.add(com.normevel.app.R.id.content_frame, fragment, "youtube_wp_post_iframe_fragment");
        ft.commit();
    }

    @Override
    public final Class<?> getActivityClass() {
        return PostPlayerYoutubeWebActivity.class;
    }

    @Override
    public final void reloadContent() {
        // Release before rebuild, start after, so the old player is gone before the new fragment
        // is added.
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

/*
 * Shows a mub post through the base YouTube web player, with a MubYoutubeIframeFragment built from
 * intentBundle in content_frame. The fragment is added on a fresh start. It is rebuilt after
 * request codes 1500 or 1000 return and on reloadContent, and both of those paths release the
 * player first.
 */
package com.normevel.app.ui.activities.modules.mub;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import base.BaseYoutubeWebActivity;

import com.normevel.app.R;

import mub.MubYoutubeIframeFragment;

import app.auth.token.AppUtils;

public class MubPlayerYoutubeWebActivity
    extends BaseYoutubeWebActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AppUtils.applyScreenDefaults(this);
        super.onCreate(savedInstanceState);
        // This runs only on a fresh start, because on restore the FragmentManager re-creates the
        // saved fragment under its tag.
        if (savedInstanceState == null) {
            showIframeFragment();
            setupMubBanner();
            trackScreen("MubPlayerYoutubeWebActivity");
        }
    }

    public final void showIframeFragment() {
        final String TAG = "youtube_mub_iframe_fragment";
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction trans = fm.beginTransaction();
            trans.remove(fragment);
            trans.commit();
        }
        // The remove commit is queued ahead of this add, so once both run only the new fragment
        // holds the tag.
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction trans = fm.beginTransaction();
        fragment = new MubYoutubeIframeFragment();
        fragment.setArguments(intentBundle);
        // It is kept off the back stack, so Back does not undo this add.
        trans.disallowAddToBackStack();
        trans.add(R.id.content_frame, fragment, TAG);
        trans.commit();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1500 || requestCode == 1000) {
            releasePlayer();
            showIframeFragment();
        }
    }

    @Override
    public final void reloadContent() {
        // The player is released before the fragment swap and started again after it.
        releasePlayer();
        showIframeFragment();
        startPlayer();
    }

    @Override
    public final Class<?> getActivityClass() {
        return MubPlayerYoutubeWebActivity.class;
    }

}

/*
 * Shows a mic post through the base web player, with its detail fragment in content_frame, and
 * switches to MicPlayerExoActivity when openExoPlayer is called. The detail fragment is built from
 * intentBundle on a fresh start. It is rebuilt after request codes 1500 or 1000 return and on
 * reloadContent, and both of those paths release the player before the rebuild.
 */
package com.normevel.app.ui.activities.modules.mic;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import base.BasePlayerWebActivity;

import com.normevel.app.R;

import mic.MicPostDetailFragment;

import app.auth.token.AppUtils;

public class MicPlayerWebActivity
    extends BasePlayerWebActivity
    implements MicPostDetailFragment.DetailListener {

    @Override
    public final void openExoPlayer(Bundle bundle) {
        // Hand the post over to the ExoPlayer screen
        Intent i = new Intent(this, MicPlayerExoActivity.class);
        // The post and the goHome flag travel to the Exo screen as the extras "i_bundle" and
        // "is_go_home".
        i.putExtra("i_bundle", bundle);
        i.putExtra("is_go_home", goHome);
        this.startActivity(i);
        overridePendingTransition(R.anim.stay, R.anim.stay);
        // finish drops this screen, so Back from the Exo player does not come back to the web
        // player.
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AppUtils.applyScreenDefaults(this);
        super.onCreate(savedInstanceState);
        // On restore the FragmentManager re-creates the saved fragment, so the fragment is added
        // only on a fresh start.
        if (savedInstanceState == null) {
            showDetailFragment();
            setupBanner();
            trackScreen("MicPlayerWebActivity");
        }
    }

    public final void showDetailFragment() {
        final String TAG = "mic_post_detail_fragment";
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction trans = fm.beginTransaction();
            trans.remove(fragment);
            trans.commit();
        }
        // Queued commits run in order, so the old fragment is removed before the new one takes the
        // tag.
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction trans = fm.beginTransaction();
        fragment = new MicPostDetailFragment();
        fragment.setArguments(intentBundle);
        trans.disallowAddToBackStack();
        trans.add(R.id.content_frame, fragment, TAG);
        trans.commit();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1500 || requestCode == 1000) {
            releasePlayer();
            showDetailFragment();
        }
    }

    @Override
    public final void reloadContent() {
        // The order is release, rebuild, then start, so the player starts again only after the new
        // fragment has been queued.
        releasePlayer();
        showDetailFragment();
        startPlayer();
    }

    @Override
    public final Class<?> getActivityClass() {
        return MicPlayerWebActivity.class;
    }

}

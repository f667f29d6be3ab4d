/*
 * Shows the saved media list by adding a MavSavedFragment to content_frame on a fresh start. The
 * action bar is hidden but still gets a title joining the video and audio strings.
 */
package com.normevel.app.ui.activities.modules.mav;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.normevel.app.R;

import base.BasePostListActivity;

import media.MavSavedFragment;

import app.auth.token.AppUtils;

public class MavPostListSavedActivity extends BasePostListActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AppUtils.applyScreenSettings(this, false);
        super.onCreate(savedInstanceState);
        if (actionBar != null) {
            actionBar.hide();
            // The title is set even though the bar is hidden, so it is ready if the bar is shown
            // again.
            actionBar.setTitle(String.format("%s | %s", getString(R.string.title_video), getString(R.string.title_audio)));
        }
        // No tag is given, since nothing here looks the fragment up later; recreation restores it.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.disallowAddToBackStack();
            ft.add(com.normevel.app.R.id.content_frame, new MavSavedFragment(), null);
            ft.commit();
        }
    }

    @Override
    public final Class<?> getActivityClass() {
        return MavPostListSavedActivity.class;
    }

}

/*
 * Opens the saved mic posts list: the base list screen with its action bar hidden and a
 * MicPostSavedFragment placed in content_frame.
 */
package com.normevel.app.ui.activities.modules.mic;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import base.BasePostListActivity;

import com.normevel.app.R;

import mic.MicPostSavedFragment;

import app.auth.token.AppUtils;

public class MicPostListSavedActivity
        extends BasePostListActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AppUtils.applyScreenSettings(this, false);
        super.onCreate(savedInstanceState);
        // actionBar may be null. Its title is still set even though the bar is hidden.
        if (actionBar != null) {
            actionBar.hide();
            actionBar.setTitle(R.string.title_mic);
        }
        // The fragment is added once, and on restore the FragmentManager re-creates it. Its null
        // tag means it cannot be looked up by tag.
        if (savedInstanceState == null) {
            final FragmentManager fm = getSupportFragmentManager();
            final FragmentTransaction trans = fm.beginTransaction();
            Fragment fragment = new MicPostSavedFragment();
            trans.disallowAddToBackStack();
            trans.add(R.id.content_frame, fragment, null);
            trans.commit();
        }
    }

    @Override
    public final Class<?> getActivityClass() {
        return MicPostListSavedActivity.class;
    }

}

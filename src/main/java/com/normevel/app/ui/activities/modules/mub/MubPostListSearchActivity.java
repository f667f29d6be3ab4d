/*
 * Opens the mub post search screen: a MubPostSearchFragment in content_frame under the base list
 * screen, with the Up arrow turned off and the search view added to the options menu.
 */
package com.normevel.app.ui.activities.modules.mub;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import base.BasePostListActivity;

import com.normevel.app.R;

import mub.MubPostSearchFragment;

import app.auth.token.AppUtils;

public class MubPostListSearchActivity
        extends BasePostListActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AppUtils.applyScreenSettings(this, false);
        super.onCreate(savedInstanceState);
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        // This runs only on a fresh start, because the FragmentManager re-creates the fragment on
        // restore.
        if (savedInstanceState == null) {
            final FragmentManager fm = getSupportFragmentManager();
            final FragmentTransaction trans = fm.beginTransaction();
            MubPostSearchFragment fragment = new MubPostSearchFragment();
            trans.disallowAddToBackStack();
            trans.add(R.id.content_frame, fragment, null);
            trans.commit();
        }
    }

    @Override
    public final Class<?> getActivityClass() {
        return MubPostListSearchActivity.class;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The search items are inflated before super runs, so super gets a menu that already holds
        // them. Super's return value decides whether the menu is shown.
        inflater.inflate(R.menu.menu_search_view, menu);
        return super.onCreateOptionsMenu(menu);
    }

}

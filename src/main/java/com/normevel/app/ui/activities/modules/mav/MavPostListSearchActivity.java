/*
 * Shows media search by adding a MavSearchFragment to content_frame on a fresh start. The up
 * button is turned off and the search menu is inflated into the options menu.
 */
package com.normevel.app.ui.activities.modules.mav;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.normevel.app.R;

import base.BasePostListActivity;

import media.MavSearchFragment;

import app.auth.token.AppUtils;

public class MavPostListSearchActivity extends BasePostListActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AppUtils.applyScreenSettings(this, false);
        super.onCreate(savedInstanceState);
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        // Skipped on recreation because the fragment manager restores the fragment, which would
        // otherwise be added twice.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.disallowAddToBackStack();
            ft.add(com.normevel.app.R.id.content_frame, new MavSearchFragment(), null);
            ft.commit();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_search_view, menu);
        // The result comes from super, so the base class still decides whether the inflated menu
        // is shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final Class<?> getActivityClass() {
        return MavPostListSearchActivity.class;
    }

}

package com.normevel.app.ui.activities.modules.muv;

import android.os.Bundle;
import android.view.Menu;

import com.normevel.app.R;

import app.auth.token.AppUtils;
import base.BasePostListActivity;
import muv.MuvSearchFragment;

/**
 * Search screen that shows a MuvSearchFragment in content_frame and inflates menu_search_view into
 * the options menu.
 */
public class MuvPostListSearchActivity extends BasePostListActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AppUtils.applyScreenSettings(this, false);
        super.onCreate(savedInstanceState);
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        // Only on a fresh start, since the fragment manager restores it after recreation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().disallowAddToBackStack()
                    .add(R.id.content_frame, new MuvSearchFragment(), null).commit();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_view, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final Class<?> getActivityClass() {
        return MuvPostListSearchActivity.class;
    }
}

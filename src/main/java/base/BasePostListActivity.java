package base;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.normevel.app.R;

import app.ui.support.BaseActivity;
import host.HostActivity;

/**
 * Base of the saved and search list screens: a toolbar over content_frame, which the screen fills
 * with its list fragment.
 */
public abstract class BasePostListActivity extends BaseActivity implements HostActivity {
    /**
     * The toolbar as action bar; null when the theme gives none.
     */
    public ActionBar actionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_list);
        setSupportActionBar(findViewById(R.id.toolbar));
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * A failed search was retried: the menu is built again, so the search box shows the query.
     */
    @Override
    public void onRetry() {
        invalidateOptionsMenu();
    }
}

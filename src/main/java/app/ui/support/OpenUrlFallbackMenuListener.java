/*
 * When the menu item is tapped, passes the stored URL to AppUtils.openUrl; a null or empty URL
 * does nothing.
 */
package app.ui.support;

import android.text.TextUtils;
import android.view.MenuItem;

import com.normevel.app.ui.activities.MyWebViewActivity;

import app.auth.token.AppUtils;

/**
 * Menu item listener that opens the given URL.
 */
public final class OpenUrlFallbackMenuListener implements MenuItem.OnMenuItemClickListener {

    public final MyWebViewActivity activity;
    public final String url;

    public OpenUrlFallbackMenuListener(final MyWebViewActivity activity, final String url) {
        this.activity = activity;
        this.url      = url;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem item) {
        if (!TextUtils.isEmpty(url)) {
            AppUtils.openUrl(activity, url);
        }
        // Returning false leaves the click unconsumed, so normal menu handling still runs
        // afterwards.
        return false;
    }
}

/*
 * A menu tap hands the stored URL to AppUtils.openUrl; the call is skipped when the URL is null or
 * empty.
 */
package app.ui.support;

import android.text.TextUtils;
import android.view.MenuItem;

import com.normevel.app.ui.activities.MyWebViewActivity;

import app.auth.token.AppUtils;

/**
 * Menu item listener that opens the given URL.
 */
public final class OpenUrlMenuListener implements MenuItem.OnMenuItemClickListener {

    public final MyWebViewActivity activity;
    public final String url;

    public OpenUrlMenuListener(final MyWebViewActivity activity, final String url) {
        this.activity = activity;
        this.url      = url;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem menuItem) {
        if (!TextUtils.isEmpty(url)) {
            AppUtils.openUrl(activity, url);
        }
        // False tells the menu the click was not consumed, so its default handling continues.
        return false;
    }
}

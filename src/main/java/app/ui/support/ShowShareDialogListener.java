/*
 * Shows ShareDialogFragment for the stored URL when the menu item is tapped. Title and thumbnail
 * are taken from the activity extras only when their b_url equals this URL; otherwise both stay
 * empty strings. The report button is always turned off.
 */
package app.ui.support;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import com.normevel.app.R;
import com.normevel.app.ui.activities.MyWebViewActivity;

import share.ShareDialogFragment;
import app.auth.token.AppUtils;

/**
 * Menu item listener that shows the share dialog for the given URL, using the
 * title and thumbnail from the activity extras when they belong to that URL.
 */
public final class ShowShareDialogListener implements MenuItem.OnMenuItemClickListener {

    public final MyWebViewActivity activity;
    public final String url;

    public ShowShareDialogListener(final MyWebViewActivity activity, final String url) {
        this.activity = activity;
        this.url      = url;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem menuItem) {
        if (!TextUtils.isEmpty(url)) {
            String title    = "";
            String imageUrl = "";
            // Any exception while reading extras, for example when extras is null, is ignored and
            // the share goes ahead with an empty title and image.
            try {
                if (url.equals(activity.extras.getString("b_url", ""))) {
                    title    = activity.extras.getString("title", "");
                    imageUrl = activity.extras.getString("thumb_url", "");
                }
            } catch (Exception ignored) {}

            // The URL fills both the third and fifth arguments, and the last argument is the app
            // scheme from resources.
            final Bundle args = AppUtils.createShareBundle(
                    null,
                    title,
                    url,
                    imageUrl,
                    url,
                    activity.getString(R.string.scheme_my_app));

            args.putBoolean("show_report_button", false);
            final ShareDialogFragment dialog = ShareDialogFragment.newInstance(args);
            dialog.show(activity.getSupportFragmentManager(), dialog.getTag());
        }

        return false;
    }
}

package app.ui.support;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The install button: opens the store or download page. The dialog stays, so the app stays
 * blocked until it is installed from the store.
 */
public final class UpdateCtaListener implements View.OnClickListener {
    public final Activity activity;
    public final Dialog dialog;
    public final String url;

    public UpdateCtaListener(Activity activity, Dialog dialog, String url) {
        this.activity = activity;
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            // no app can open the link
        }
    }
}

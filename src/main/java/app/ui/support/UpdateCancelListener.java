package app.ui.support;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * Cancel on the install dialog of the blocking screen: the dialog closes and so does the app.
 */
public final class UpdateCancelListener implements View.OnClickListener {
    public final Activity activity;
    public final int kind;
    public final Dialog dialog;

    public UpdateCancelListener(Activity activity, int kind, Dialog dialog) {
        this.activity = activity;
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        activity.onBackPressed();
    }
}

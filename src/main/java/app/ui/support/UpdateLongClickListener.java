package app.ui.support;

import android.app.Activity;
import android.view.View;

/**
 * A long press on a button of the install dialog acts as a click on it.
 */
public final class UpdateLongClickListener implements View.OnLongClickListener {
    public final Activity activity;
    public final View button;
    public final int kind;

    public UpdateLongClickListener(Activity activity, View button, int kind) {
        this.activity = activity;
        this.button = button;
        this.kind = kind;
    }

    @Override
    public final boolean onLongClick(View view) {
        return button.performClick();
    }
}

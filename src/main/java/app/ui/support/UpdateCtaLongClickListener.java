package app.ui.support;

import android.app.Activity;
import android.view.View;

/**
 * A long press on the install button acts as a click on it.
 */
public final class UpdateCtaLongClickListener implements View.OnLongClickListener {
    public final Activity activity;
    public final View button;

    public UpdateCtaLongClickListener(Activity activity, View button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public final boolean onLongClick(View view) {
        return button.performClick();
    }
}

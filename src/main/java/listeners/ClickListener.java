package listeners;

import android.view.View;

import com.normevel.app.ui.activities.modules.mav.MavPlayerExoActivity;

/**
 * Click actions on a screen; kind picks which one. kind 1: the mav player's back button goes back.
 */
public final class ClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 1) {
            ((MavPlayerExoActivity) target).onBackPressed();
        }
    }
}

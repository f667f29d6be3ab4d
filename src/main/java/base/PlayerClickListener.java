package base;

import android.view.View;

import com.normevel.app.ui.activities.modules.mub.MubPlayerExoActivity;

/**
 * Clicks on a player screen; kind picks the action. kind 1: the mub player's back button goes back.
 */
public final class PlayerClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public PlayerClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 1) {
            ((MubPlayerExoActivity) target).onBackPressed();
        }
    }
}

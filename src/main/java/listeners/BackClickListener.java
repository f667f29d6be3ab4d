package listeners;

import android.view.View;

import com.normevel.app.ui.activities.modules.mic.MicPlayerExoActivity;

/**
 * Back buttons; kind picks the screen. kind 0: the mic player goes back.
 */
public final class BackClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public BackClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            ((MicPlayerExoActivity) target).onBackPressed();
        }
    }
}

package runnables;

import android.content.Context;

import androidx.preference.PreferenceManager;

/**
 * Runs one of several small tasks on a Context; kind picks which one.
 */
public final class ContextTaskRunnable implements Runnable {

    /**
     * kind 4: the user is leaving the app; the rater prompt is armed again for the next session.
     */
    public final int kind;
    public final Object target;

    public ContextTaskRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        if (kind == 4) {
            Context context = (Context) target;
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("is_popup_app_rater", true).apply();
        }
    }
}

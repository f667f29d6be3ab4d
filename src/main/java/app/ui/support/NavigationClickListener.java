/*
 * Handles a toolbar navigation tap for one of two host activities picked by kind. On the main
 * screen the tap is only recorded through AppPrefs.refreshToolbarClicked; on the other host it
 * behaves like Back.
 */
package app.ui.support;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.normevel.app.ui.activities.MyMainActivity;
import com.normevel.app.ui.activities.NoneActivity;

import app.auth.token.AppPrefs;

/**
 * Navigation button click listener:
 *
 *   kind 0  →  MyMainActivity
 *   other   →  NoneActivity
 */
public final class NavigationClickListener implements View.OnClickListener {

    public final int kind;
    /**
     * Its runtime class must match kind, or the cast in onClick throws ClassCastException.
     */
    public final AppCompatActivity host;

    public NavigationClickListener(final AppCompatActivity host, final int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onClick(final View view) {
        switch (kind) {

            // MyMainActivity navigation button
            case 0: {
                final MyMainActivity activity = (MyMainActivity) host;
                AppPrefs.refreshToolbarClicked(activity);
                break;
            }

            // NoneActivity navigation button
            default: {
                final NoneActivity activity = (NoneActivity) host;
                activity.onBackPressed();
                break;
            }
        }
    }
}

package rater;

import android.content.DialogInterface;

/**
 * "Not now": closes the prompt; it may come again in a later session.
 */
public final class AppRaterCancelListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

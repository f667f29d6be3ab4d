/*
 * Handles a row tap in the font size dialog. Tapping the row that is already checked only cancels
 * the dialog. Any other row stores its index as a string under entry_detail_font_size and then
 * dismisses.
 */
package app.ui.support;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Stores the font size picked in the entry detail font size dialog.
 */
public final class FontSizeDialogListener implements DialogInterface.OnClickListener {

    public final EntryDetailBaseActivity activity;
    public final int currentSize;

    public FontSizeDialogListener(final EntryDetailBaseActivity activity, final int currentSize) {
        this.activity    = activity;
        this.currentSize = currentSize;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        if (currentSize == which) {
            dialog.cancel();
        } else {
            final String value = String.valueOf(which);
            // apply() updates the in-memory preferences at once and writes them to disk in the
            // background.
            activity.getSharedPreferences(
                    androidx.preference.DefaultPreferences.fileName(activity), Context.MODE_PRIVATE)
                    .edit()
                    .putString("entry_detail_font_size", value)
                    .apply();
            dialog.dismiss();
        }
    }
}

package app.ui.detail;

import android.os.Bundle;

import support.ShareClickListener;

/**
 * The info sheet's "more" button: the share sheet.
 */
public final class MoreShareListener extends ShareClickListener {
    public MoreShareListener(ModuleContextSheet sheet, Bundle shareBundle) {
        super(sheet, 4, shareBundle);
    }
}

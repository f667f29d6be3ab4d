/*
 * Wires the info sheet's Twitter button to ShareClickListener with kind 3, the sheet and the
 * post's share bundle.
 */
package app.ui.detail;

import android.os.Bundle;

import support.ShareClickListener;

/**
 * The info sheet's Twitter button.
 */
public final class TwitterShareListener extends ShareClickListener {
    public TwitterShareListener(ModuleContextSheet sheet, Bundle shareBundle) {
        super(sheet, 3, shareBundle);
    }
}

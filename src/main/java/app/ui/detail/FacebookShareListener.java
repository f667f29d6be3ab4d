/*
 * Wires the info sheet's Facebook button to ShareClickListener with kind 2, the sheet and the
 * post's share bundle.
 */
package app.ui.detail;

import android.os.Bundle;

import support.ShareClickListener;

/**
 * The info sheet's Facebook button.
 */
public final class FacebookShareListener extends ShareClickListener {
    public FacebookShareListener(ModuleContextSheet sheet, Bundle shareBundle) {
        super(sheet, 2, shareBundle);
    }
}

/*
 * Wires the info sheet's WhatsApp button to ShareClickListener with kind 0, the sheet and the
 * post's share bundle.
 */
package app.ui.detail;

import android.os.Bundle;

import support.ShareClickListener;

/**
 * The info sheet's WhatsApp button.
 */
public final class WhatsappShareListener extends ShareClickListener {
    public WhatsappShareListener(ModuleContextSheet sheet, Bundle shareBundle) {
        super(sheet, 0, shareBundle);
    }
}

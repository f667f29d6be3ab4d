/*
 * Kinds below four share straight to one app through shareTo, which falls back to the chooser; any
 * higher kind shows the share sheet.
 */
package support;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import share.ShareDialogFragment;
import share.ShareTarget;

/**
 * A share button of a fragment: kind 0 WhatsApp, 1 Telegram, 2 Facebook, 3 Twitter get the share
 * bundle directly; kind 4 opens the share sheet.
 */
public class ShareClickListener implements View.OnClickListener {
    /**
     * Index is the kind, so this order, not ShareTarget's declaration order, decides which app a
     * kind opens.
     */
    public static final ShareTarget[] TARGETS = {ShareTarget.WHATSAPP, ShareTarget.TELEGRAM, ShareTarget.FACEBOOK, ShareTarget.TWITTER};
    public final Object target;
    public final int kind;
    public final Bundle shareBundle;

    public ShareClickListener(Object target, int kind, Bundle shareBundle) {
        this.target = target;
        this.kind = kind;
        this.shareBundle = shareBundle;
    }

    @Override
    public void onClick(View view) {
        // target must be a Fragment attached to an activity, as requireActivity and
        // getParentFragmentManager need it.
        Fragment fragment = (Fragment) target;
        // Kind 4 fails 4 < 4 and lands in the sheet branch, as does any larger kind.
        if (kind < TARGETS.length) {
            // A fresh, unattached dialog fragment is enough, because shareTo works only from the
            // activity and bundle it is given.
            new ShareDialogFragment().shareTo(fragment.requireActivity(), shareBundle, TARGETS[kind]);
        } else {
            ShareDialogFragment.newInstance(shareBundle).show(fragment.getParentFragmentManager(), null);
        }
    }
}

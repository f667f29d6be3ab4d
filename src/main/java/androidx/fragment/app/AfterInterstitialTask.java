package androidx.fragment.app;

import android.os.Bundle;

import detail.MubDetailFragment;
import mav.MavFragment;
import muv.MuvFragment;
import search.SearchFragment;

/**
 * The app's steps after an interstitial closed over a list, picked by kind: 7 and 10 load the mav
 * and muv lists again; 9 and 11 open the search hit and the related mub post held back for the ad.
 */
public final class AfterInterstitialTask implements Runnable {
    public final Object target;
    public final int kind;

    public AfterInterstitialTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 7:
                ((MavFragment) target).loadContent();
                break;
            case 10:
                ((MuvFragment) target).loadContent();
                break;
            case 9: {
                SearchFragment fragment = (SearchFragment) target;
                Bundle hit = fragment.pendingArgs;
                fragment.pendingArgs = null;
                if (fragment.isAdded() && hit != null) {
                    fragment.openPostScreen(hit, "Post");
                }
                break;
            }
            case 11: {
                MubDetailFragment fragment = (MubDetailFragment) target;
                Bundle post = fragment.pendingArgs;
                fragment.pendingArgs = null;
                if (fragment.isAdded() && post != null) {
                    fragment.openPostScreen(post, "mub.Mub");
                }
                break;
            }
            default:
                break;
        }
    }
}

package androidx.appcompat.widget;

import android.content.Intent;

import com.normevel.app.ui.activities.MyWebViewActivity;
import com.normevel.app.ui.activities.feed.EntryDetailActivity;
import com.normevel.app.ui.activities.feed.EntryDetailsActivity;

import app.ui.support.EntryDetailBaseActivity;
import feed.FeedFragment;

/**
 * The app's small steps on a screen, picked by kind: 6, ads shown again on a detail screen, reloads
 * its bottom banner; 7, the same on the web screen, its bottom and inline banners; 9 reloads the
 * entry details screen's ads; 12 opens the feed entry held back for an interstitial.
 */
public final class AdSignalTask implements Runnable {
    public final Object target;
    public final int kind;

    public AdSignalTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 6: {
                EntryDetailBaseActivity activity = (EntryDetailBaseActivity) target;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.loadBanner();
                }
                break;
            }
            case 7: {
                MyWebViewActivity activity = (MyWebViewActivity) target;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.loadBanners();
                }
                break;
            }
            case 9: {
                EntryDetailsActivity activity = (EntryDetailsActivity) target;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.recreate();
                }
                break;
            }
            case 12: {
                FeedFragment fragment = (FeedFragment) target;
                if (fragment.isAdded() && fragment.pendingBundle != null) {
                    Intent intent = new Intent(fragment.requireContext(), EntryDetailActivity.class);
                    intent.putExtra("i_bundle", fragment.pendingBundle);
                    intent.putExtra("is_interstitial_loaded", true);
                    fragment.pendingBundle = null;
                    fragment.startActivity(intent);
                }
                break;
            }
            default:
                break;
        }
    }
}

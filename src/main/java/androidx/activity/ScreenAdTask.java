package androidx.activity;

import com.normevel.app.ui.activities.MyWebViewActivity;

import app.auth.token.InterstitialAds;
import app.ui.support.EntryDetailBaseActivity;

/**
 * The app's small steps on a screen, picked by kind: 5, ads hidden for fullscreen on a detail
 * screen, loads its fullscreen banner; 6, an interstitial closed over the web screen, which had
 * blanked its page, loads the page again.
 */
public final class ScreenAdTask implements Runnable {
    public final Object target;
    public final int kind;

    public ScreenAdTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 5) {
            EntryDetailBaseActivity activity = (EntryDetailBaseActivity) target;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                InterstitialAds.loadFullscreenBanner(activity);
            }
        } else if (kind == 6) {
            MyWebViewActivity activity = (MyWebViewActivity) target;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.onInterstitialFinished(activity);
                activity.loadPage(true);
            }
        }
    }
}

package androidx.appcompat.widget;

import com.normevel.app.ui.activities.MyWebViewActivity;

/**
 * The app's small steps on a screen, picked by kind: 4, ads hidden while a page's video is
 * fullscreen on the web screen, loads its fullscreen banner.
 */
public final class WebFullscreenBannerTask implements Runnable {
    public final Object target;
    public final int kind;

    public WebFullscreenBannerTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 4) {
            MyWebViewActivity activity = (MyWebViewActivity) target;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.loadFullscreenBanner();
            }
        }
    }
}

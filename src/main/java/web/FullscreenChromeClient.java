package web;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Lets a page's video go fullscreen: the video's view covers the container until the page or the
 * back key ends fullscreen, and the listener hears of both changes.
 */
public class FullscreenChromeClient extends WebChromeClient {

    public interface FullscreenListener {
        void onFullscreenChanged(boolean fullscreen);
    }

    public final ViewGroup container;
    public final FullscreenListener listener;
    public View customView;
    public CustomViewCallback customViewCallback;

    public FullscreenChromeClient(ViewGroup container, FullscreenListener listener) {
        this.container = container;
        this.listener = listener;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onFullscreenChanged(true);
    }

    @Override
    public void onHideCustomView() {
        if (customView == null) {
            return;
        }
        container.removeView(customView);
        customView = null;
        customViewCallback.onCustomViewHidden();
        listener.onFullscreenChanged(false);
    }
}

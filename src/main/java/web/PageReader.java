package web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import app.mub.ui.HtmlValueCallback;

/**
 * Reads back a page once its WebView has loaded it (scripts run): the page's HTML goes to the
 * fragment through HtmlValueCallback (kind picks the fragment's type).
 */
public final class PageReader extends WebViewClient {
    public static final String OUTER_HTML = "document.documentElement.outerHTML";
    public final int kind;
    public final Fragment fragment;

    public PageReader(int kind, Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        view.evaluateJavascript(OUTER_HTML, new HtmlValueCallback(kind, fragment));
    }
}

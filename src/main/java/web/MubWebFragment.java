package web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import app.auth.token.ItemBundleBuilder;
import base.BaseFragment;

/**
 * A mub post's page (its bundle's b_url) in a WebView. Once shown, the page is read back
 * (PageReader) and the post's stream data, when the page carries it and the bundle does not, is
 * added to the bundle.
 */
public class MubWebFragment extends BaseFragment {
    public WebView webView;

    public int readerKind() {
        return 2;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(requireContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new PageReader(readerKind(), this));
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("b_url"))) {
            webView.loadUrl(getArguments().getString("b_url"));
        }
        return webView;
    }

    public void onHtmlLoaded(String html) {
        Bundle post = getArguments();
        String stream = ItemBundleBuilder.readStreamData(html);
        if (post != null && stream != null && TextUtils.isEmpty(post.getString("stream_data"))) {
            post.putString("stream_data", stream);
        }
    }

    @Override
    public void onDestroyView() {
        webView.destroy();
        super.onDestroyView();
    }
}

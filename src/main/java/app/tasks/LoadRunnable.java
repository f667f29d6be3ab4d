/*
 * Runs one of two loading steps chosen by kind, on whatever thread runs it. Kind 1 reads a post
 * row by the entry_id extra and parses its stored stream JSON into the activity's streamData with
 * Gson. Any other kind except 0 loads an HTML string into a reader WebView, with a base URL built
 * from the page address.
 */
package app.tasks;

import android.os.Bundle;

import com.google.gson.Gson;
import com.normevel.app.MyApplication;
import com.normevel.app.model.streaming.StreamData;
import com.normevel.app.ui.activities.MyWebViewActivity;

import java.net.URL;

import core.AppContainer;
import reader.ReaderFragment;

// Runs one of several small loading tasks; kind picks which one.
public final class LoadRunnable implements java.lang.Runnable {

    public final int kind;
    public final java.lang.Object target;
    public final java.lang.Object second;
    public final java.lang.Object third;

    public LoadRunnable(java.lang.Object target, java.lang.Object second, java.lang.Object third, int kind) {
        this.kind = kind;
        this.target = target;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // This path always fails with a NullPointerException.
                throw null;
            }
            case 1: {
                MyWebViewActivity activity = (MyWebViewActivity) this.target;
                Bundle extras = (Bundle) this.second;
                Gson gson = (Gson) this.third;
                try {
                    AppContainer container = ((MyApplication) activity.getApplicationContext()).getAppContainer();
                    // Bundle.getInt gives 0 when the key is absent, so a missing extra looks up
                    // row 0; any exception in the lookup or the parse is swallowed and streamData
                    // keeps its old value.
                    int entryId = extras.getInt("entry_id");
                    activity.streamData = gson.fromJson(
                            container.database.postDao().getByRowId(entryId).streamData, StreamData.class);
                } catch (Exception e) {}
                return;
            }
            default: {
                ReaderFragment fragment = (ReaderFragment) this.target;
                String pageUrl = (String) this.second;
                String html = (String) this.third;
                String baseUrl = null;
                try {
                    URL url = new URL(pageUrl);
                    baseUrl = url.getProtocol() + "://" + url.getHost();
                } catch (Exception e) {}
                try {
                    fragment.webView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
                } catch (Exception e) {}
                return;
            }
        }
    }
}

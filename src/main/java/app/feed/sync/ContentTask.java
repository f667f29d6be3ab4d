/*
 * Wraps one of three deferred actions in a Runnable so it can be queued on an executor. The type
 * field picks the action, and target, argument and extra hold that action's inputs, cast to the
 * types it needs. Type 0 fetches a feed source through the worker. Type 1 loads HTML into a
 * fullscreen web view. Any other type hands its three values to Threads.a.
 */
package app.feed.sync;

import core.AppContainer;
import app.model.SourceInfo;
import app.playback.FullscreenCallback;

import com.normevel.app.service.feed.FeedSyncWorker;
import com.smaato.sdk.core.util.Threads;
import com.smaato.sdk.core.util.fi.Supplier;

import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class ContentTask implements Runnable {
    // Selects which of the bundled tasks run() performs.
    public final int type;
    public final Object target;

    public final Object argument;
    public final Object extra;

    @Override
    public void run() {
        switch (type) {
            case 0:
                ((FeedSyncWorker) target).fetchSource((AppContainer) argument, (SourceInfo) extra);
                return;
            case 1:
                FullscreenCallback fullscreenCallback = (FullscreenCallback) target;
                String pageUrl = (String) argument;
                String html = (String) extra;
                fullscreenCallback.getClass();
                String baseUrl = null;
                // A malformed page URL leaves baseUrl null, and the HTML still loads without a
                // base. A valid URL keeps only its protocol and host, so any port or path is
                // dropped.
                try {
                    URL url = new URL(pageUrl);
                    baseUrl = url.getProtocol() + "://" + url.getHost();
                } catch (Exception ignored) {
                }
                // onContentLoaded runs only if loading the data did not throw. A failure in either
                // call is swallowed and the task just ends.
                try {
                    fullscreenCallback.webView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
                    fullscreenCallback.onContentLoaded();
                    return;
                } catch (Exception ignored) {
                    return;
                }
            default:
                Threads.a((AtomicReference) target, (Supplier) argument, (AtomicBoolean) extra);
                return;
        }
    }

    public ContentTask(Object target, Object argument, Object extra, int type) {
        this.type = type;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }
}

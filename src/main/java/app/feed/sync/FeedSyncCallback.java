/*
 * Routes the result of an OkHttp source request back to FeedSyncWorker. Any response goes to
 * handleResponse with the container and source, and a network failure goes to completeSource with
 * true.
 */
package app.feed.sync;

import core.AppContainer;
import app.model.SourceInfo;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.normevel.app.service.feed.FeedSyncWorker;

import java.io.IOException;

public final class FeedSyncCallback implements Callback {
    public final FeedSyncWorker worker;
    public final AppContainer container;
    public final SourceInfo source;

    public FeedSyncCallback(FeedSyncWorker feedSyncWorker, AppContainer appContainer, SourceInfo sourceInfo) {
        this.worker = feedSyncWorker;
        this.container = appContainer;
        this.source = sourceInfo;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // Non-2xx responses also arrive here, because OkHttp calls onFailure only when no response
        // was received.
        this.worker.handleResponse(response, this.container, this.source);
    }

    @Override
    public final void onFailure(Call call, IOException exception) {
        this.worker.completeSource(this.container, this.source, true);
    }
}

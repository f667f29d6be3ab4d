package app.feed.sync;

import app.data.AppContainer;
import app.model.SourceInfo;

import bh.e0_2;
import bh.f;

import com.normevel.app.service.feed.FeedSyncWorker;

import java.io.IOException;

/**
 * Forwards a completed response to the worker. On IOException it still completes the source,
 * passing true, so a network failure does not leave the source pending.
 */
public final class FeedSyncCallback implements f {
    public final FeedSyncWorker worker;
    public final AppContainer container;
    public final SourceInfo source;

    public FeedSyncCallback(FeedSyncWorker feedSyncWorker, AppContainer appContainer, SourceInfo sourceInfo) {
        this.worker = feedSyncWorker;
        this.container = appContainer;
        this.source = sourceInfo;
    }

    @Override
    public final void a(e0_2 response) {
        this.worker.handleResponse(response, this.container, this.source);
    }

    @Override
    public final void b(IOException exception) {
        this.worker.completeSource(this.container, this.source, true);
    }
}

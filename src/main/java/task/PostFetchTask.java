package task;

import com.normevel.app.api.blogger.model.Item;
import com.normevel.app.service.modules.mic.MicPostRecentWorker;
import com.normevel.app.service.modules.mic.MicPostSavedWorker;

import core.AppContainer;
import retrofit2.Response;

/**
 * Writes one Blogger post fetched in the background into its stored row: kind 1 through the mic
 * recent worker, kind 2 through the mic saved worker.
 */
public final class PostFetchTask implements Runnable {
    public final Object target;
    public final AppContainer container;
    public final Response<Item> response;
    public final int kind;

    public PostFetchTask(Object target, AppContainer container, Response<Item> response, int kind) {
        this.target = target;
        this.container = container;
        this.response = response;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            ((MicPostRecentWorker) target).updateRecentPostFromBlogger(container, response);
        } else {
            ((MicPostSavedWorker) target).updateSavedPostFromBlogger(container, response);
        }
    }
}

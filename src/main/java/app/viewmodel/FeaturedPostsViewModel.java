/*
 * Exposes stored featured posts as a paged list through pagedPosts, which holds null until
 * loadFeatured runs. loadFeatured builds a LiveData from the mavPostDao paged query, using pages
 * of 30 items. It then forwards each new list into pagedPosts.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.MediatorLiveData;

import androidx.lifecycle.LiveData;
import com.normevel.app.MyApplication;

import app.auth.token.AppExecutors;
import core.AppContainer;
import androidx.paging.DataSource;
import recentposts.PostRecord;

import java.util.concurrent.Executor;

import androidx.work.WorkManager;

import androidx.paging.PagedList;
import androidx.paging.LivePagedListBuilder;


public final class FeaturedPostsViewModel extends androidx.lifecycle.AndroidViewModel {
    public final AppContainer container;
    public final AppExecutors executors;
    public final MediatorLiveData<PagedList<PostRecord>> pagedPosts;

    public final WorkManager workManager;

    public FeaturedPostsViewModel(Application application) {
        super(application);
        this.executors = new AppExecutors();
        this.workManager = WorkManager.getInstance(application.getApplicationContext());
        this.container = ((MyApplication) application).getAppContainer();
        this.pagedPosts = new MediatorLiveData<>();
        this.pagedPosts.setValue(null);
    }

    public final void loadFeatured() {
        PagedList.Config.Builder configBuilder = new PagedList.Config.Builder();
        // Placeholders let the list report the full row count before every page has been read.
        configBuilder.setEnablePlaceholders(true);
        // Loading of the next page starts when the view gets within 10 items of the end of the
        // loaded items.
        configBuilder.setPrefetchDistance(10);
        configBuilder.setPageSize(30);
        DataSource.Factory<Integer, PostRecord> sourceFactory = this.container.database.mavPostDao().getPagedPosts();
        PagedList.Config config = configBuilder.build();
        Executor fetchExecutor = this.executors.diskIO;
        // Pages are read on the disk IO executor, off the main thread.
        // No boundary callback is passed, so reaching the end of the stored posts fetches nothing.
        LiveData<PagedList<PostRecord>> livePagedList = new LivePagedListBuilder<>(sourceFactory, config).setFetchExecutor(fetchExecutor).build();
        // Each call adds another source, so calling loadFeatured twice leaves two paged lists
        // feeding pagedPosts.
        this.pagedPosts.addSource(livePagedList, this.pagedPosts::setValue);
    }
}

/*
 * Exposes saved posts as a paged list through pagedPosts, which holds null until loadPosts runs.
 * loadPosts reads pages of 30 from the savedPostDao query on the disk IO executor. No boundary
 * callback is set, so only rows already stored are shown.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.MediatorLiveData;

import androidx.lifecycle.LiveData;
import com.normevel.app.MyApplication;

import app.auth.token.AppExecutors;
import core.AppContainer;
import androidx.paging.DataSource;
import entity.SavedPostEntity;

import java.util.concurrent.Executor;

import androidx.work.WorkManager;

import androidx.paging.PagedList;
import androidx.paging.LivePagedListBuilder;


public final class PostListViewModel extends androidx.lifecycle.AndroidViewModel {
    public final AppContainer container;
    public final AppExecutors executors;
    public final MediatorLiveData<PagedList<SavedPostEntity>> pagedPosts;
    public final WorkManager workManager;

    public PostListViewModel(Application application) {
        super(application);
        this.executors = new AppExecutors();
        this.workManager = WorkManager.getInstance(application.getApplicationContext());
        this.container = ((MyApplication) application).getAppContainer();
        this.pagedPosts = new MediatorLiveData<>();
        this.pagedPosts.setValue(null);
    }

    public final void loadPosts() {
        PagedList.Config.Builder configBuilder = new PagedList.Config.Builder();
        // Placeholders let the list size match the full query count from the start.
        configBuilder.setEnablePlaceholders(true);
        // Loading of the next page starts when the view gets within 10 items of the end of the
        // loaded items.
        configBuilder.setPrefetchDistance(10);
        configBuilder.setPageSize(30);
        DataSource.Factory<Integer, SavedPostEntity> sourceFactory = this.container.database.savedPostDao().getPagedPosts();
        PagedList.Config config = configBuilder.build();
        Executor fetchExecutor = this.executors.diskIO;
        LiveData<PagedList<SavedPostEntity>> livePagedList = new LivePagedListBuilder<>(sourceFactory, config).setFetchExecutor(fetchExecutor).build();
        // Every new PagedList the query produces, for example after the table changes, is copied
        // into pagedPosts. Calling loadPosts again adds a second source.
        this.pagedPosts.addSource(livePagedList, this.pagedPosts::setValue);
    }
}

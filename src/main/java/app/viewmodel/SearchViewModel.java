/*
 * Drives post search. clearData resets the stored search page and clears the search result table
 * on the disk IO executor. searchPosts queues a MavPostSearchWorker job for the given query.
 * pagedResults starts out holding null. SearchCallback calls searchPosts with the current query
 * field each time paging reaches the end.
 */
package app.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.fragment.app.HashMaps;
import androidx.lifecycle.MediatorLiveData;

import com.normevel.app.MyApplication;
import com.normevel.app.service.modules.mav.MavPostSearchWorker;

import app.auth.token.AppExecutors;
import app.auth.token.AppPrefs;
import core.AppContainer;
import app.entity.SearchResultEntity;
import app.work.WorkDataBuilder;

import java.util.HashMap;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;

import androidx.work.WorkManager;

import androidx.paging.PagedList;

public final class SearchViewModel extends androidx.lifecycle.AndroidViewModel {
    public final AppContainer container;
    public final AppExecutors executors;
    public final MediatorLiveData<PagedList<SearchResultEntity>> pagedResults;
    /**
     * SearchCallback reads this field on every end-of-list event. searchPosts does not set it, so
     * it keeps whatever value was last assigned to it.
     */
    public String query;

    public final WorkManager workManager;

    public SearchViewModel(Application application) {
        super(application);
        this.executors = new AppExecutors();
        this.workManager = WorkManager.getInstance(application.getApplicationContext());
        this.container = ((MyApplication) application).getAppContainer();
        this.pagedResults = new MediatorLiveData<>();
        this.pagedResults.setValue(null);
    }

    public final void clearData() {
        AppPrefs.resetSearchPage(getApplication().getApplicationContext());
        // Type 0 makes DatabaseTask clear the search result table rather than the cached posts.
        this.executors.diskIO.execute(new DatabaseTask(this.container, 0));
    }

    public final void searchPosts(String searchQuery) {
        Context applicationContext = getApplication().getApplicationContext();
        HashMap inputMap = HashMaps.of("search_query", searchQuery);
        OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(MavPostSearchWorker.class);
        // Every request is marked is_load_more true, including the first search for a query.
        requestBuilder.setInputData(WorkDataBuilder.build(inputMap, "is_load_more", Boolean.TRUE, inputMap));
        // KEEP ignores a new request while one with this name is still pending or running.
        // Repeated end-of-list calls therefore queue at most one search, and a different query
        // sent in the meantime is dropped.
        WorkManager.getInstance(applicationContext).enqueueUniqueWork("name_mav_post_search_load_more_work", ExistingWorkPolicy.KEEP, requestBuilder.addTag("mav_post_search_load_more_work").build());
    }
}

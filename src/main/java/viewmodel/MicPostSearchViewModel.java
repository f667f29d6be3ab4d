package viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.paging.PagedList;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.normevel.app.MyApplication;
import com.normevel.app.service.modules.mic.MicPostSearchWorker;

import app.auth.token.AppExecutors;
import core.AppContainer;
import entity.MicPostEntity;

/**
 * The mic search: the hits of query (mic_search_posts, filled by MicPostSearchWorker) as a paged
 * list in posts, which the search screen feeds.
 */
public final class MicPostSearchViewModel extends AndroidViewModel {
    public final AppContainer repository;
    public final AppExecutors executors = new AppExecutors();
    public final MediatorLiveData<PagedList<MicPostEntity>> posts = new MediatorLiveData<>();
    public final WorkManager workManager;
    public String query;

    public MicPostSearchViewModel(@NonNull Application application) {
        super(application);
        repository = ((MyApplication) application).getAppContainer();
        workManager = WorkManager.getInstance(application);
    }

    /**
     * Ends the search of the previous query: its work is cancelled and its stored hits cleared.
     */
    public void cancelWork() {
        workManager.cancelUniqueWork("name_mic_post_search_refresh_work");
        workManager.cancelUniqueWork("name_mic_post_search_load_more_work");
        executors.diskIO.execute(() -> repository.database.micSearchPostDao().clear());
    }

    /**
     * Asks for the next page of the query's hits (none before a query); a load already queued or
     * running is kept.
     */
    public void loadMore() {
        if (query == null) {
            return;
        }
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(MicPostSearchWorker.class)
                .setInputData(new Data.Builder().putString("search_query", query).putBoolean("is_load_more", true).build())
                .addTag("mic_post_search_load_more_work")
                .build();
        workManager.enqueueUniqueWork("name_mic_post_search_load_more_work", ExistingWorkPolicy.KEEP, request);
    }
}

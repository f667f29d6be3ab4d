/*
 * Backs the related-posts list for one post. The post's post_id, b_categories and b_tags come from
 * the arguments bundle, which must be set before any method other than clearCache runs.
 * loadRelated pages the stored related posts for that post. refreshRelated and enqueueLoadMore
 * queue PostRelatedWorker jobs that differ only in their is_load_more flag and unique work name.
 * clearCache resets the paging cursors kept in preferences.
 */
package app.viewmodel;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.widget.ReloadTask;
import androidx.lifecycle.MediatorLiveData;

import androidx.lifecycle.LiveData;
import com.normevel.app.MyApplication;
import com.normevel.app.model.modules.mav.SubModuleMav;
import com.normevel.app.service.modules.PostRelatedWorker;

import app.auth.token.AppExecutors;
import app.auth.token.AppPrefs;
import app.auth.token.ItemBundleBuilder;
import core.AppContainer;
import androidx.paging.DataSource;
import app.entity.RelatedPostEntity;
import app.work.WorkDataBuilder;

import java.util.HashMap;
import java.util.concurrent.Executor;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;

import androidx.work.WorkManager;

import androidx.paging.PagedList;
import androidx.paging.LivePagedListBuilder;


public final class RelatedPostsViewModel extends androidx.lifecycle.AndroidViewModel {
    /**
     * This field is neither final nor set by the constructor. If it is still null, loadRelated,
     * refreshRelated and enqueueLoadMore throw NullPointerException.
     */
    public Bundle arguments;
    public final AppExecutors executors;
    public final AppContainer container;
    public final MediatorLiveData<PagedList<RelatedPostEntity>> pagedPosts;

    public final WorkManager workManager;

    public RelatedPostsViewModel(Application application) {
        super(application);
        this.workManager = WorkManager.getInstance(application.getApplicationContext());
        this.executors = new AppExecutors();
        this.container = ((MyApplication) application).getAppContainer();
        this.pagedPosts = new MediatorLiveData<>();
        this.pagedPosts.setValue(null);
    }

    /**
     * Resets the cursor and returns to page 1, then queues a ReloadTask with the container on the
     * disk IO executor. Synchronized so two resets do not interleave their preference writes.
     */
    public final synchronized void clearCache() {
        Context applicationContext = getApplication().getApplicationContext();
        AppPrefs.setBloggerRelatedPageToken(applicationContext, "");
        AppPrefs.setWordpressRelatedPageNumber(applicationContext, 1);
        this.executors.diskIO.execute(new ReloadTask(this.container, 16));
    }

    public final void enqueueLoadMore() {
        Context applicationContext = getApplication().getApplicationContext();
        Bundle bundle = this.arguments;
        HashMap inputMap = new HashMap();
        // post_id is null when the bundle lacks it. The category and tag strings default to empty.
        inputMap.put("post_id", bundle.getString("post_id"));
        inputMap.put("is_post_categories", bundle.getString("b_categories", ""));
        inputMap.put("is_post_tags", bundle.getString("b_tags", ""));
        OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(PostRelatedWorker.class);
        // Passing TRUE for is_load_more here is what sets this request apart from refreshRelated,
        // which passes FALSE.
        requestBuilder.setInputData(WorkDataBuilder.build(inputMap, "is_load_more", Boolean.TRUE, inputMap));
        // REPLACE cancels an unfinished load-more with the same unique name, so rapid calls leave
        // only the newest one. The refresh work has its own name and is not affected.
        WorkManager.getInstance(applicationContext).enqueueUniqueWork("name_related_mav_post_load_more_work", ExistingWorkPolicy.REPLACE, requestBuilder.addTag("related_mav_post_load_more_work").build());
    }

    public final void loadRelated() {
        SubModuleMav mavModule = ItemBundleBuilder.getSubModuleMav(getApplication().getApplicationContext());
        // The page size is the module's relatedPerPage when it is 10 or more, and otherwise 10.
        // For example, 25 gives pages of 25, while 5 falls back to 10. A missing module also gives
        // 10.
        int pageSize = 10;
        if (mavModule != null) {
            int relatedPerPage = mavModule.relatedPerPage;
            if (relatedPerPage >= 10) {
                pageSize = relatedPerPage;
            }
        }
        PagedList.Config.Builder configBuilder = new PagedList.Config.Builder();
        configBuilder.setEnablePlaceholders(true);
        // The prefetch distance equals the page size, so the next page starts loading one full
        // page before the end.
        configBuilder.setPrefetchDistance(pageSize);
        configBuilder.setPageSize(pageSize);
        DataSource.Factory<Integer, RelatedPostEntity> sourceFactory = this.container.database.relatedPostDao().getPagedPosts(this.arguments.getString("post_id"));
        PagedList.Config config = configBuilder.build();
        Executor fetchExecutor = this.executors.diskIO;
        // PagedCallback does nothing, so reaching the end of the stored rows queues no work from
        // here.
        PagedCallback boundaryCallback = new PagedCallback();
        LiveData<PagedList<RelatedPostEntity>> livePagedList = new LivePagedListBuilder<>(sourceFactory, config).setBoundaryCallback(boundaryCallback).setFetchExecutor(fetchExecutor).build();
        // Repeated loadRelated calls add further sources to pagedPosts instead of replacing the
        // earlier ones.
        this.pagedPosts.addSource(livePagedList, this.pagedPosts::setValue);
    }

    public final void refreshRelated() {
        Context applicationContext = getApplication().getApplicationContext();
        Bundle bundle = this.arguments;
        HashMap inputMap = new HashMap();
        inputMap.put("post_id", bundle.getString("post_id"));
        inputMap.put("is_post_categories", bundle.getString("b_categories", ""));
        inputMap.put("is_post_tags", bundle.getString("b_tags", ""));
        OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(PostRelatedWorker.class);
        requestBuilder.setInputData(WorkDataBuilder.build(inputMap, "is_load_more", Boolean.FALSE, inputMap));
        // The refresh uses a work name apart from the load-more one, so both can be queued at
        // once. REPLACE only supersedes an earlier unfinished refresh.
        WorkManager.getInstance(applicationContext).enqueueUniqueWork("name_related_post_mav_refresh_work", ExistingWorkPolicy.REPLACE, requestBuilder.addTag("related_post_mav_refresh_work").build());
    }
}

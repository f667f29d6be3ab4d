package app.viewmodel;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.normevel.app.MyApplication;

import app.auth.token.AppExecutors;
import app.work.ModuleWork;
import core.AppContainer;
import entity.PostEntity;

/**
 * The stored category posts of a mav or mub list (table posts) as a paged list. The module's
 * category worker is asked for the first page when none is stored and for the next page at the
 * end of the list (LoadCallback), or by a scroll listener through page.
 */
public final class PostViewModel extends AndroidViewModel {
    public final AppContainer container;
    public final AppExecutors executors = new AppExecutors();
    public final MediatorLiveData<PagedList<PostEntity>> pagedPosts = new MediatorLiveData<>();
    /**
     * The list's arguments (ModuleWork.arguments), set by loadPosts; what a next page is asked for.
     */
    public Bundle page;

    public PostViewModel(@NonNull Application application) {
        super(application);
        container = ((MyApplication) application).getAppContainer();
    }

    /**
     * Starts paging the list once; later calls keep it.
     */
    public void loadPosts(Bundle arguments) {
        if (page == null) {
            page = arguments;
            pagedPosts.addSource(new LivePagedListBuilder<>(container.database.postDao().getPagedPosts(arguments.getInt("module_id")),
                    arguments.getInt("post_per_page")).setBoundaryCallback(new LoadCallback(this, arguments))
                    .setFetchExecutor(executors.diskIO).build(), pagedPosts::setValue);
        }
    }

    public void loadInitial(Bundle arguments) {
        ModuleWork.enqueue(getApplication(), arguments, false);
    }

    public void loadMore(Bundle arguments) {
        ModuleWork.enqueue(getApplication(), arguments, true);
    }

    /**
     * Removes the post (its rowId) from the stored list.
     */
    public void deletePost(int rowId) {
        executors.diskIO.execute(new DeleteItemTask(this, rowId));
    }
}

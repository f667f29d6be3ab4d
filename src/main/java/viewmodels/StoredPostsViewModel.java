package viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.work.WorkManager;

import com.normevel.app.MyApplication;
import com.normevel.app.db.AppDatabase;

/**
 * A stored list (recent or saved posts) as a paged list: postsLiveData shows nothing until
 * loadPosts, then follows the table.
 */
public abstract class StoredPostsViewModel<T> extends AndroidViewModel {
    public final WorkManager workManager;
    public final MediatorLiveData<PagedList<T>> postsLiveData = new MediatorLiveData<>();
    public boolean loaded;

    public StoredPostsViewModel(@NonNull Application application) {
        super(application);
        workManager = WorkManager.getInstance(application);
    }

    public abstract DataSource.Factory<Integer, T> posts(AppDatabase database);

    /**
     * Starts following the table once; later calls keep it.
     */
    public void loadPosts() {
        if (!loaded) {
            loaded = true;
            AppDatabase database = ((MyApplication) getApplication()).getAppContainer().database;
            postsLiveData.addSource(new LivePagedListBuilder<>(posts(database), 30).build(), postsLiveData::setValue);
        }
    }
}

/*
 * Supplies StoredPostsViewModel with the paging source of mub_saved_posts; the base class builds a
 * paged list from it, 30 per page, when loadPosts first runs.
 */
package viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.paging.DataSource;

import com.normevel.app.db.AppDatabase;

import entity.MubSavedPostItem;

/**
 * The mub posts the user saved (mub_saved_posts, kept fresh by MubPostSavedWorker).
 */
public final class SavedMubViewModel extends StoredPostsViewModel<MubSavedPostItem> {

    public SavedMubViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public DataSource.Factory<Integer, MubSavedPostItem> posts(AppDatabase database) {
        return database.mubSavedPostDao().getPagedPosts();
    }
}

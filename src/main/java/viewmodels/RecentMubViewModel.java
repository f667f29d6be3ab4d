/*
 * Supplies StoredPostsViewModel with the paging source of cached_posts; the base class builds a
 * paged list from it, 30 per page, when loadPosts first runs.
 */
package viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.paging.DataSource;

import com.normevel.app.db.AppDatabase;

import entity.CachedPost;

/**
 * The mub posts opened lately (cached_posts, kept fresh by MubPostRecentWorker).
 */
public final class RecentMubViewModel extends StoredPostsViewModel<CachedPost> {

    public RecentMubViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public DataSource.Factory<Integer, CachedPost> posts(AppDatabase database) {
        return database.cachedPostDao().getPagedPosts();
    }
}

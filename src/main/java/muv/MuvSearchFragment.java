package muv;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.paging.LivePagedListBuilder;

import com.normevel.app.MyApplication;
import com.normevel.app.R;
import com.normevel.app.db.AppDatabase;
import com.normevel.app.service.modules.muv.MuvPostSearchWorker;

import app.auth.token.AppPrefs;
import base.SearchGridFragment;
import entity.MuvSearchEntry;

/**
 * The muv search screen's list: the hits of the query (muv_search_entries, filled by
 * MuvPostSearchWorker); the next page is asked for at the end of the list.
 */
public class MuvSearchFragment extends SearchGridFragment<MuvSearchEntry> {
    public AppDatabase database;
    public Context context;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        context = requireContext().getApplicationContext();
        database = ((MyApplication) context).getAppContainer().database;
        if (savedInstanceState == null) {
            // Hits left from an earlier search are not this screen's.
            database.getQueryExecutor().execute(() -> database.muvSearchEntryDao().clear());
        }
        showPosts(new LivePagedListBuilder<>(database.muvSearchEntryDao().getPagedPosts(), 15).setBoundaryCallback(atEnd(() -> {
            if (searchQuery != null) {
                enqueueSearch(context, MuvPostSearchWorker.class, "muv", searchQuery, true);
            }
        })).build());
        watchWork("muv_post_search_refresh_work", false);
        watchWork("muv_post_search_load_more_work", true);
    }

    /**
     * The page cursors and stored hits of the last query go, then the first page is asked for.
     */
    @Override
    public void performSearch(String query) {
        AppPrefs.setBloggerMuvSearchPageToken(context, "");
        AppPrefs.setWpMuvSearchPageNumber(context, 1);
        database.getQueryExecutor().execute(() -> {
            database.muvSearchEntryDao().clear();
            enqueueSearch(context, MuvPostSearchWorker.class, "muv", query, false);
        });
    }

    @Override
    public int title() {
        return R.string.title_muv;
    }

    @Override
    public Bundle toBundle(MuvSearchEntry post) {
        return postBundle(post, post.postId, post.module, post.postUrl, post.postCategories, post.postTags);
    }

    @Override
    public String players() {
        return "Post";
    }
}

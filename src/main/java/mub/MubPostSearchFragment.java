package mub;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.paging.LivePagedListBuilder;

import com.normevel.app.MyApplication;
import com.normevel.app.R;
import com.normevel.app.db.AppDatabase;
import com.normevel.app.service.modules.mub.MubPostSearchWorker;

import app.auth.token.AppPrefs;
import base.SearchGridFragment;
import entity.SearchPostEntity;

/**
 * The mub search screen's list: the hits of the query (mub_search_posts, filled by
 * MubPostSearchWorker); the next page is asked for at the end of the list.
 */
public class MubPostSearchFragment extends SearchGridFragment<SearchPostEntity> {
    public AppDatabase database;
    public Context context;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        context = requireContext().getApplicationContext();
        database = ((MyApplication) context).getAppContainer().database;
        if (savedInstanceState == null) {
            // Hits left from an earlier search are not this screen's.
            database.getQueryExecutor().execute(() -> database.searchPostDao().clear());
        }
        showPosts(new LivePagedListBuilder<>(database.searchPostDao().getPagedPosts(), 15).setBoundaryCallback(atEnd(() -> {
            if (searchQuery != null) {
                enqueueSearch(context, MubPostSearchWorker.class, "mub", searchQuery, true);
            }
        })).build());
        watchWork("mub_post_search_refresh_work", false);
        watchWork("mub_post_search_load_more_work", true);
    }

    /**
     * The page cursors and stored hits of the last query go, then the first page is asked for.
     */
    @Override
    public void performSearch(String query) {
        AppPrefs.setBloggerMubSearchPageToken(context, "");
        AppPrefs.setWpMubSearchPageNumber(context, 1);
        database.getQueryExecutor().execute(() -> {
            database.searchPostDao().clear();
            enqueueSearch(context, MubPostSearchWorker.class, "mub", query, false);
        });
    }

    @Override
    public int title() {
        return R.string.title_mub;
    }

    @Override
    public Bundle toBundle(SearchPostEntity post) {
        return postBundle(post, post.postId, post.module, post.bloggerUrl, post.bloggerCategories, post.bloggerTags);
    }

    @Override
    public String players() {
        return "mub.Mub";
    }
}

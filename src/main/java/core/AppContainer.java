package core;

import android.content.Context;
import android.os.Bundle;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import com.normevel.app.db.AppDatabase;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import app.auth.token.ItemBundleBuilder;
import app.tasks.RoomQueryCallback;

import entity.MubSavedPostItem;
import entity.MuvPostEntry;
import entity.MuvSearchEntry;
import entity.PostColumns;
import entity.SavedPostEntity;
import entity.SearchPostEntity;

/**
 * What the app shares between its screens and workers: the database, built once by MyApplication.
 */
public final class AppContainer {
    /**
     * When set before the container is built, every query of its database is reported to it, with
     * its arguments, on queryExecutor.
     */
    public static RoomDatabase.QueryCallback queryCallback;
    public static Executor queryExecutor;
    public final AppDatabase database;

    public AppContainer(Context context) {
        RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "app.db");
        if (queryCallback != null) {
            builder.openHelperFactory(RoomQueryCallback.factory(new FrameworkSQLiteOpenHelperFactory(), queryCallback, queryExecutor));
        }
        database = builder.build();
    }

    public void insertMuvSearchEntries(List<MuvSearchEntry> entries) {
        database.muvSearchEntryDao().insertAll(entries);
    }

    public void insertSearchResults(List<SearchPostEntity> results) {
        database.searchPostDao().insertAll(results);
    }

    /**
     * The muv post with that id, or null.
     */
    public MuvPostEntry getPost(String postId) {
        return database.muvPostDao().findById(postId);
    }

    /**
     * The saved mic post with that id, or null.
     */
    public SavedPostEntity getSavedPost(String postId) {
        return database.savedPostDao().getById(postId);
    }

    /**
     * The saved mub post with that id, or null.
     */
    public MubSavedPostItem findSavedPostById(String postId) {
        return database.mubSavedPostDao().findById(postId);
    }

    /**
     * The saved row of the post's bundle (mub_saved_posts for a mub post, saved_posts for any
     * other), or null.
     */
    public PostColumns findSavedPost(Bundle post) {
        String postId = post.getString("post_id", "");
        return "MUB".equalsIgnoreCase(post.getString("m_module")) ? findSavedPostById(postId) : getSavedPost(postId);
    }

    /**
     * Saves the post of the bundle into its module's saved table, or removes it when it is saved.
     */
    public void toggleSavedPost(Bundle post) {
        String postId = post.getString("post_id", "");
        boolean mub = "MUB".equalsIgnoreCase(post.getString("m_module"));
        if (findSavedPost(post) != null) {
            if (mub) {
                database.mubSavedPostDao().deleteById(postId);
            } else {
                database.savedPostDao().deleteById(postId);
            }
        } else if (mub) {
            MubSavedPostItem row = ItemBundleBuilder.columns(new MubSavedPostItem(), post);
            row.id = postId;
            row.moduleName = post.getString("m_module");
            row.bUrl = post.getString("b_url");
            row.bCategories = post.getString("b_categories");
            row.bTags = post.getString("b_tags");
            database.mubSavedPostDao().insertAll(Collections.singletonList(row));
        } else {
            SavedPostEntity row = ItemBundleBuilder.columns(new SavedPostEntity(), post);
            row.postId = postId;
            row.module = post.getString("m_module");
            row.url = post.getString("b_url");
            row.categories = post.getString("b_categories");
            row.tags = post.getString("b_tags");
            database.savedPostDao().insertAll(Collections.singletonList(row));
        }
    }
}

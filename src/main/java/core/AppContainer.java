package core;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import com.normevel.app.db.AppDatabase;

import java.util.List;
import java.util.concurrent.Executor;

import app.tasks.RoomQueryCallback;

import entity.MubSavedPostItem;
import entity.MuvPostEntry;
import entity.MuvSearchEntry;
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
}

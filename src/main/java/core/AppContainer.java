package core;

import android.content.Context;

import androidx.room.Room;

import com.normevel.app.db.AppDatabase;

import java.util.List;

import entity.MubSavedPostItem;
import entity.MuvPostEntry;
import entity.MuvSearchEntry;
import entity.SavedPostEntity;
import entity.SearchPostEntity;

/**
 * What the app shares between its screens and workers: the database, built once by MyApplication.
 */
public final class AppContainer {
    public final AppDatabase database;

    public AppContainer(Context context) {
        database = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "app.db").build();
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

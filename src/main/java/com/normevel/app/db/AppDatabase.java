/*
 * Declares the Room database of sixteen tables, with one DAO per table. Every DAO inherits
 * RowDao's bulk insert and update, and most add a paged query that returns a DataSource.Factory,
 * so a paged list loads again when its table changes. Module post tables sort by dateMillis,
 * search and related tables keep insertion order by rowid, and recent, cached, saved and article
 * tables list the last stored row first by rowid DESC.
 */
package com.normevel.app.db;

import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Database;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.RoomDatabase;
import androidx.room.Update;

import java.util.List;

import app.entity.RelatedPostEntity;
import app.model.ArticleEntry;
import app.entity.SearchResultEntity;
import entity.CachedPost;
import entity.CachedRelatedPost;
import entity.MicPostCacheEntity;
import entity.MicPostEntity;
import entity.ModuleEntity;
import entity.MubSavedPostItem;
import entity.MuvPostEntry;
import entity.MuvSearchEntry;
import entity.PostEntity;
import entity.RecentPostEntity;
import entity.SavedPostEntity;
import entity.SearchPostEntity;
import recentposts.PostRecord;

/**
 * The app's database: the module posts the workers load (category pages, search hits, related
 * posts) and the recent and saved posts they refresh. Built once by AppContainer.
 */
@Database(entities = {PostEntity.class, MicPostCacheEntity.class, MuvPostEntry.class, ModuleEntity.class,
        SearchResultEntity.class, MicPostEntity.class, SearchPostEntity.class, MuvSearchEntry.class,
        PostRecord.class, RecentPostEntity.class, CachedPost.class, SavedPostEntity.class,
        MubSavedPostItem.class, RelatedPostEntity.class, CachedRelatedPost.class, ArticleEntry.class},
        version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    // Room generates each accessor's body, which returns the DAO for the table named in that DAO's
    // queries.
    public abstract PostDao postDao();

    public abstract MicPostDao micPostDao();

    public abstract MuvPostDao muvPostDao();

    public abstract ModuleDao moduleDao();

    public abstract SearchResultDao searchResultDao();

    public abstract MicSearchPostDao micSearchPostDao();

    public abstract SearchPostDao searchPostDao();

    public abstract MuvSearchEntryDao muvSearchEntryDao();

    public abstract MavPostDao mavPostDao();

    public abstract RecentPostDao recentPostDao();

    public abstract CachedPostDao cachedPostDao();

    public abstract SavedPostDao savedPostDao();

    public abstract MubSavedPostDao mubSavedPostDao();

    public abstract RelatedPostDao relatedPostDao();

    public abstract CachedRelatedPostDao cachedRelatedPostDao();

    public abstract ArticleDao articleDao();

    /**
     * Writes of every table: a row stored again under the same key replaces the old one.
     */
    public interface RowDao<T> {
        /**
         * REPLACE deletes the conflicting row and inserts the new one, so where the key is not the
         * rowid a replaced row gets a new rowid and moves to the end of rowid-ordered lists; an
         * empty list writes nothing.
         */
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        void insertAll(List<T> rows);

        /**
         * The row is matched by its primary key; if no stored row has that key, nothing changes.
         */
        @Update
        void update(T row);
    }

    @Dao
    public interface PostDao extends RowDao<PostEntity> {
        /**
         * Lists only the given module's posts, newest dateMillis first, in pages loaded as the
         * list scrolls.
         */
        @Query("SELECT * FROM posts WHERE moduleId = :moduleId ORDER BY dateMillis DESC")
        DataSource.Factory<Integer, PostEntity> getPagedPosts(int moduleId);

        @Query("DELETE FROM posts WHERE rowId = :rowId")
        void deleteById(int rowId);

        /**
         * Returns null when no row has that rowId.
         */
        @Query("SELECT * FROM posts WHERE rowId = :rowId")
        PostEntity getByRowId(int rowId);

        /**
         * A post stored under any module, or null.
         */
        @Query("SELECT * FROM posts WHERE postId = :postId LIMIT 1")
        PostEntity findByPostId(String postId);

        /**
         * Returns the stored row's rowId; the same post under the same module replaces its row.
         */
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        long insert(PostEntity post);
    }

    @Dao
    public interface MicPostDao extends RowDao<MicPostCacheEntity> {
        /**
         * Same module filter and date order as PostDao, over the mic table.
         */
        @Query("SELECT * FROM mic_posts WHERE moduleId = :moduleId ORDER BY dateMillis DESC")
        DataSource.Factory<Integer, MicPostCacheEntity> getPagedPosts(int moduleId);
    }

    @Dao
    public interface MuvPostDao extends RowDao<MuvPostEntry> {
        /**
         * Same module filter and date order as PostDao, over the muv table.
         */
        @Query("SELECT * FROM muv_posts WHERE moduleId = :moduleId ORDER BY dateMillis DESC")
        DataSource.Factory<Integer, MuvPostEntry> getPagedPosts(int moduleId);

        /**
         * A muv post stored under any module, or null.
         */
        @Query("SELECT * FROM muv_posts WHERE postId = :postId LIMIT 1")
        MuvPostEntry findById(String postId);
    }

    @Dao
    public interface ModuleDao extends RowDao<ModuleEntity> {
        /**
         * Returns null when no module row has that id.
         */
        @Query("SELECT * FROM modules WHERE id = :id")
        ModuleEntity getById(int id);

        /**
         * The category a post read straight from a linked page is stored under: 0, no module's
         * (module rows are 1 to 4), so no module screen lists it among its own.
         */
        @Query("SELECT 0 AS id, NULL AS orderBy")
        ModuleEntity getCategory();
    }

    @Dao
    public interface SearchResultDao extends RowDao<SearchResultEntity> {
        /**
         * rowid order keeps results as they were inserted, so each later page of results lands
         * below the earlier ones.
         */
        @Query("SELECT * FROM search_results ORDER BY rowid")
        DataSource.Factory<Integer, SearchResultEntity> getPagedPosts();

        /**
         * Empties the table, so the next insertAll starts a fresh result list.
         */
        @Query("DELETE FROM search_results")
        void clear();
    }

    // The mic, mub and muv search DAOs below follow the same pattern as SearchResultDao: insertion
    // order by rowid, plus clear() to empty their own table.
    @Dao
    public interface MicSearchPostDao extends RowDao<MicPostEntity> {
        @Query("SELECT * FROM mic_search_posts ORDER BY rowid")
        DataSource.Factory<Integer, MicPostEntity> getPagedPosts();

        @Query("DELETE FROM mic_search_posts")
        void clear();
    }

    @Dao
    public interface SearchPostDao extends RowDao<SearchPostEntity> {
        @Query("SELECT * FROM mub_search_posts ORDER BY rowid")
        DataSource.Factory<Integer, SearchPostEntity> getPagedPosts();

        @Query("DELETE FROM mub_search_posts")
        void clear();
    }

    @Dao
    public interface MuvSearchEntryDao extends RowDao<MuvSearchEntry> {
        @Query("SELECT * FROM muv_search_entries ORDER BY rowid")
        DataSource.Factory<Integer, MuvSearchEntry> getPagedPosts();

        @Query("DELETE FROM muv_search_entries")
        void clear();
    }

    @Dao
    public interface MavPostDao extends RowDao<PostRecord> {
        /**
         * Loads every row into memory at once, unlike the paged query below.
         */
        @Query("SELECT * FROM mav_recent_posts")
        List<PostRecord> getAll();

        @Query("SELECT * FROM mav_recent_posts WHERE id = :id")
        PostRecord getById(String id);

        /**
         * rowid DESC puts the most recently inserted row first; a row replaced through insertAll
         * counts as newly inserted.
         */
        @Query("SELECT * FROM mav_recent_posts ORDER BY rowid DESC")
        DataSource.Factory<Integer, PostRecord> getPagedPosts();
    }

    @Dao
    public interface RecentPostDao extends RowDao<RecentPostEntity> {
        @Query("SELECT * FROM recent_posts")
        List<RecentPostEntity> getAll();

        /**
         * Returns null when the post is not stored; this table is keyed by postId, while
         * MavPostDao and CachedPostDao look up by id.
         */
        @Query("SELECT * FROM recent_posts WHERE postId = :postId")
        RecentPostEntity getById(String postId);

        @Query("SELECT * FROM recent_posts ORDER BY rowid DESC")
        DataSource.Factory<Integer, RecentPostEntity> getPagedPosts();
    }

    @Dao
    public interface CachedPostDao extends RowDao<CachedPost> {
        @Query("SELECT * FROM cached_posts")
        List<CachedPost> getAll();

        @Query("SELECT * FROM cached_posts WHERE id = :id")
        CachedPost findById(String id);

        @Query("SELECT * FROM cached_posts ORDER BY rowid DESC")
        DataSource.Factory<Integer, CachedPost> getPagedPosts();

        /**
         * Empties the whole cache table.
         */
        @Query("DELETE FROM cached_posts")
        void clear();
    }

    // getPagedBookmarks maps the mub columns id, moduleName, bUrl, bCategories and bTags onto the
    // saved_posts columns, so rows of both tables come back as SavedPostEntity; both SELECT lists
    // must keep the same count and order of columns.
    @Dao
    public interface SavedPostDao extends RowDao<SavedPostEntity> {
        @Query("SELECT * FROM saved_posts")
        List<SavedPostEntity> getAll();

        @Query("SELECT * FROM saved_posts WHERE postId = :postId")
        SavedPostEntity getById(String postId);

        @Query("SELECT * FROM saved_posts ORDER BY rowid DESC")
        DataSource.Factory<Integer, SavedPostEntity> getPagedPosts();

        /**
         * Every saved post, the mub ones (mub_saved_posts) too, newest first.
         */
        @Query("SELECT postId, module, url, categories, tags, modulePlayer, title, date, dateMillis, content, format, duration,"
                + " poster, thumb, thumbFull, streamData, badge1, badge2, badge3 FROM saved_posts UNION ALL SELECT id, moduleName,"
                + " bUrl, bCategories, bTags, modulePlayer, title, date, dateMillis, content, format, duration, poster, thumb,"
                + " thumbFull, streamData, badge1, badge2, badge3 FROM mub_saved_posts ORDER BY dateMillis DESC")
        DataSource.Factory<Integer, SavedPostEntity> getPagedBookmarks();

        /**
         * Removes only the saved_posts row; a mub bookmark lives in mub_saved_posts and is removed
         * through MubSavedPostDao.deleteById.
         */
        @Query("DELETE FROM saved_posts WHERE postId = :postId")
        void deleteById(String postId);
    }

    @Dao
    public interface MubSavedPostDao extends RowDao<MubSavedPostItem> {
        @Query("SELECT * FROM mub_saved_posts")
        List<MubSavedPostItem> getAll();

        /**
         * Returns null when no mub bookmark has that id.
         */
        @Query("SELECT * FROM mub_saved_posts WHERE id = :id")
        MubSavedPostItem findById(String id);

        @Query("SELECT * FROM mub_saved_posts ORDER BY rowid DESC")
        DataSource.Factory<Integer, MubSavedPostItem> getPagedPosts();

        @Query("DELETE FROM mub_saved_posts WHERE id = :id")
        void deleteById(String id);
    }

    @Dao
    public interface RelatedPostDao extends RowDao<RelatedPostEntity> {
        /**
         * Empties the whole table, not only the rows of one post.
         */
        @Query("DELETE FROM related_posts")
        void deleteAll();

        /**
         * The related posts stored for the post on screen, leaving out that post itself.
         */
        @Query("SELECT * FROM related_posts WHERE postId != :postId ORDER BY rowid")
        DataSource.Factory<Integer, RelatedPostEntity> getPagedPosts(String postId);
    }

    @Dao
    public interface CachedRelatedPostDao extends RowDao<CachedRelatedPost> {
        /**
         * Empties the whole cache, whichever post its rows belong to.
         */
        @Query("DELETE FROM cached_related_posts")
        void deleteAll();

        /**
         * The related posts cached for the mub post on screen, leaving out that post itself.
         */
        @Query("SELECT * FROM cached_related_posts WHERE id != :postId ORDER BY rowid")
        DataSource.Factory<Integer, CachedRelatedPost> getPagedPosts(String postId);
    }

    @Dao
    public interface ArticleDao extends RowDao<ArticleEntry> {
        /**
         * rowId DESC lists the last inserted article first.
         */
        @Query("SELECT * FROM articles ORDER BY rowId DESC")
        DataSource.Factory<Integer, ArticleEntry> getPagedArticles();
    }
}

/*
 * A Room row of mub_search_posts, written in lists by AppContainer.insertSearchResults.
 */
package entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A hit of the mub search.
 */
@Entity(tableName = "mub_search_posts")
public class SearchPostEntity extends PostColumns {
    /**
     * The post id alone is the key, so each post id holds at most one row.
     */
    @PrimaryKey
    @NonNull
    public String postId = "";
    public String module;
    public String bloggerUrl;
    public String bloggerCategories;
    public String bloggerTags;
    public long savedAt;
}

/*
 * A Room row of muv_search_entries, one per post id; AppContainer.insertMuvSearchEntries writes
 * lists of them.
 */
package entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A hit of the muv search.
 */
@Entity(tableName = "muv_search_entries")
public class MuvSearchEntry extends PostColumns {
    /**
     * Keyed by post id alone, with no module id as muv_posts has.
     */
    @PrimaryKey
    @NonNull
    public String postId = "";
    public String module;
    public String postUrl;
    public String postCategories;
    public String postTags;
    public long timestamp;
}

/*
 * A Room row of mic_search_posts that also stores the shared PostColumns fields.
 */
package entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A hit of the mic search.
 */
@Entity(tableName = "mic_search_posts")
public class MicPostEntity extends PostColumns {
    /**
     * Unlike mic_posts, this table is keyed by post id alone, so each post id holds at most one
     * row.
     */
    @PrimaryKey
    @NonNull
    public String postId = "";
    public String module;
    public String bUrl;
    public String bCategories;
    public String bTags;
    public long savedAt;
}

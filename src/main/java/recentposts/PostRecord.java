/*
 * Room row of mav_recent_posts keyed by id, with PostColumns' shared fields plus module, Blogger
 * fields and savedAt.
 */
package recentposts;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import entity.PostColumns;

/**
 * A mav post the user opened lately.
 */
@Entity(tableName = "mav_recent_posts")
public class PostRecord extends PostColumns {
    /**
     * Empty by default, so the non-null key never starts as null.
     */
    @PrimaryKey
    @NonNull
    public String id = "";
    public String module;
    public String bUrl;
    public String bCategories;
    public String bTags;
    public long savedAt;
}

/*
 * A Room row of cached_posts, keyed by the post id, which also stores the shared PostColumns
 * fields.
 */
package entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A mub post the user opened lately.
 */
@Entity(tableName = "cached_posts")
public class CachedPost extends PostColumns {
    @PrimaryKey
    @NonNull
    public String id = "";
    public String moduleName;
    public String bUrl;
    public String bCategories;
    public String bTags;
}

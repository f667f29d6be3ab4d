package entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A post related to the mub post on screen.
 */
@Entity(tableName = "cached_related_posts")
public class CachedRelatedPost extends PostColumns {
    @PrimaryKey
    @NonNull
    public String id = "";
    public String moduleName;
    public String bUrl;
    public String bCategories;
    public String bTags;
    public long cachedAt;
}

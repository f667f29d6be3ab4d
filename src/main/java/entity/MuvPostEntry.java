package entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * A post of one muv category page, tagged with the module row it was loaded for.
 */
@Entity(tableName = "muv_posts", primaryKeys = {"postId", "moduleId"})
public class MuvPostEntry extends PostColumns {
    @NonNull
    public String postId = "";
    public int moduleId;
    public String module;
    public String postUrl;
    public String postCategories;
    public String postTags;
    public long timestamp;
}

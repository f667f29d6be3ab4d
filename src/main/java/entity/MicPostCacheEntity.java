package entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * A post of one mic category page, tagged with the module row it was loaded for.
 */
@Entity(tableName = "mic_posts", primaryKeys = {"postId", "moduleId"})
public class MicPostCacheEntity extends PostColumns {
    @NonNull
    public String postId = "";
    public int moduleId;
    public String module;
    public String bUrl;
    public String bCategories;
    public String bTags;
    public long savedAt;
}

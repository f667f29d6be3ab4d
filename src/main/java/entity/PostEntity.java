package entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * A post of one mav or mub category page, tagged with the module row it was loaded for. A post
 * stored again for the same module replaces the earlier row.
 */
@Entity(tableName = "posts", indices = @Index(value = {"postId", "moduleId"}, unique = true))
public class PostEntity extends PostColumns {
    @PrimaryKey(autoGenerate = true)
    public int rowId;
    @NonNull
    public String postId = "";
    public int moduleId;
    public String module;
    public String bloggerUrl;
    public String bloggerCategories;
    public String bloggerTags;
    public long savedAt;
}

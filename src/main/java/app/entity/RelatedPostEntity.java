package app.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import entity.PostColumns;

/**
 * A post related to the post on screen (mav, mic and the module-wide related worker).
 */
@Entity(tableName = "related_posts")
public class RelatedPostEntity extends PostColumns {
    @PrimaryKey
    @NonNull
    public String postId = "";
    public String module;
    public String url;
    public String categories;
    public String tags;
    public long createdAt;
}

/*
 * A Room row of recent_posts, keyed by post id alone, so a post has at most one row there.
 */
package entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A mic post the user opened lately.
 */
@Entity(tableName = "recent_posts")
public class RecentPostEntity extends PostColumns {
    @PrimaryKey
    @NonNull
    public String postId = "";
    public String module;
    public String url;
    public String categories;
    public String tags;
}

/*
 * A Room row of saved_posts that also stores the shared PostColumns fields.
 */
package entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A mic post the user saved.
 */
@Entity(tableName = "saved_posts")
public class SavedPostEntity extends PostColumns {
    /**
     * Set from the bundle's post_id by toggleSavedPost; getSavedPost and deleteById find rows by
     * it.
     */
    @PrimaryKey
    @NonNull
    public String postId = "";
    public String module;
    public String url;
    public String categories;
    public String tags;
}

/*
 * Stores one mav search hit as a Room row in the search_results table, keyed by id.
 */
package app.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import entity.PostColumns;

/**
 * A hit of the mav search.
 */
@Entity(tableName = "search_results")
public class SearchResultEntity extends PostColumns {
    /**
     * Room needs a non-null text key, so it starts empty.
     */
    @PrimaryKey
    @NonNull
    public String id = "";
    public String moduleName;
    public String url;
    public String categories;
    public String tags;
    public long savedAt;
}

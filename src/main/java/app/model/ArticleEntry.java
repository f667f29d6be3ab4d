package app.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * An article of a feed source: first an entry as the feed lists it, then the stored row, with the
 * content scraped from its page. An article stored again (same source and guid) replaces the row.
 */
@Entity(tableName = "articles", indices = @Index(value = {"sourceId", "guid"}, unique = true))
public class ArticleEntry {
    @PrimaryKey(autoGenerate = true)
    public int rowId;
    public int sourceId;
    @NonNull
    public String guid = "";
    public String sourceName;
    public String sourceLogoUrl;
    public String sourceCategory;
    public String sourceLanguage;
    public String sourceCountry;
    public String title;
    public String author;
    public String publishedAt;
    public String updatedAt;
    public String summary;
    public String categories;
    public String tags;
    public String url;
    public String content;
    public String imageUrl;
}

package app.model;

/**
 * A feed source of the setting feed_sources_json: the feed's address (url), the source's name,
 * logo, category, language and country copied into its articles, and the CSS queries that pick an
 * article page's content (cssQuery) and the parts dropped from it first (removeCssQuery).
 */
public class SourceInfo {
    public int id;
    public String name;
    public String logoUrl;
    public String category;
    public String language;
    public String country;
    public String url;
    public String cssQuery;
    public String removeCssQuery;
}

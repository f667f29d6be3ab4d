/*
 * Gson fills these fields from a post's JSON. Field names match the JSON keys, except date_gmt and
 * _embedded, which @SerializedName maps.
 */
package com.normevel.app.api.wordpress.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A WordPress REST v2 post, with the fields the app reads.
 */
public class Post {
    public long id;
    public String date;
    @SerializedName("date_gmt")
    public String dateGmt;
    public String link;
    public String format;
    public Rendered title;
    public Rendered content;
    public List<Long> categories;
    public List<Long> tags;
    @SerializedName("_embedded")
    public JsonObject embedded;

    /**
     * title and content arrive as objects whose rendered key holds the HTML.
     */
    public static class Rendered {
        public String rendered;
    }
}

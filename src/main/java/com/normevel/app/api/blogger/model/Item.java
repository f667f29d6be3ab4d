package com.normevel.app.api.blogger.model;

import java.util.List;

/**
 * A Blogger post ("blogger#post"), with the fields the app reads.
 */
public class Item {
    public String id;
    public String published;
    public String updated;
    public String url;
    public String title;
    public String content;
    public List<String> labels;
    public List<Image> images;

    public static class Image {
        public String url;
    }
}

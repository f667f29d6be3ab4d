package com.normevel.app.api.blogger.model;

import java.util.List;

/**
 * A Blogger post list ("blogger#postList"). nextPageToken is absent on the last page.
 */
public class BloggerPost {
    public List<Item> items;
    public String nextPageToken;
}

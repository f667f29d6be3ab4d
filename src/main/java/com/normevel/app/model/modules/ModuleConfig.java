package com.normevel.app.model.modules;

/**
 * A module's settings (JSON in the settings file): the site it reads, and for Blogger the blog id
 * (without one the site is read as WordPress); page sizes and sort orders; include, the module's
 * own category (or label); exclude, a comma list of categories (or labels) it leaves out. A
 * missing url or blog id reads as empty.
 */
public class ModuleConfig {
    public String url = "";
    public String googleBlogId = "";
    public String include;
    public String exclude;
    public int postPerPage;
    public int relatedPerPage;
    public String relatedOrderBy;
    public String searchOrderBy;
}

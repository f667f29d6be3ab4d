/*
 * Fetches one page of a category's posts for one module and caches them in the app database under
 * that module id. doWork takes the sort order from the module row and endpoint details from the
 * module settings. It calls Blogger when both the blog URL and the blog id are set, and WordPress
 * otherwise. Paging state is kept per module in preferences, as a Blogger cursor or a WordPress
 * page counter, so a load-more run continues from the last stored page. Each return from doWork
 * clears the module's page-loading flag, and the save helpers turn the fetched items into cache
 * rows.
 */
package com.normevel.app.service.modules.mic;

import android.content.Context;
import android.os.BaseBundle;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.normevel.app.MyApplication;
import com.normevel.app.api.blogger.BloggerRestClient;
import com.normevel.app.api.blogger.model.BloggerPost;
import com.normevel.app.api.blogger.model.Item;
import com.normevel.app.api.wordpress.mic.WPMicRestClient;
import com.normevel.app.api.wordpress.model.Post;
import com.normevel.app.db.AppDatabase;
import com.normevel.app.model.modules.mic.ModuleMic;

import app.work.WorkDataBuilder;

import core.AppContainer;

import entity.MicPostCacheEntity;

import app.auth.token.AppPrefs;
import app.auth.token.AppSettings;
import app.auth.token.ItemBundleBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * As a Worker, its doWork runs on a background thread, so the blocking execute() calls are
 * allowed.
 */
public class MicPostWorker extends Worker {
    public MicPostWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Success carries no output data, while every failure returns the same fail_fetch_data. Each
     * of the four returns first clears the module's page-loading flag, so the caller can start
     * another load.
     */
    @Override
    public final ListenableWorker.Result doWork() {
        Context context = getApplicationContext();

        // A value of -1 marks a missing module id, yet it still flows into the database lookup and
        // the preference keys below.
        int module_id = getInputData().getInt("module_id", -1);
        HashMap<String, Object> data = new HashMap<>();
        // Built before the try, so the catch block can return it as well.
        Data fail_fetch_data = WorkDataBuilder.build(data, "is_has_failed", Boolean.TRUE, data);

        try {
            // If the application object is not MyApplication, the cast throws and the catch
            // reports failure.
            AppContainer appContainer = ((MyApplication) context).getAppContainer();

            String category_id = getInputData().getString("cat_id");
            boolean isLoadMore = getInputData().getBoolean("is_load_more", false);

            // get module details
            String blog_url = "", google_blog_id = "", blog_api_key = "", exclude = "";
            int posts_per_page = 15;

            AppDatabase database = appContainer.database;
            // The sort order comes from the module row, not from the module settings; if getById
            // yields null, the dereference throws and the run fails through the catch.
            String orderBy = database.moduleDao().getById(module_id).orderBy;

            ModuleMic moduleMic = ItemBundleBuilder.getModuleMic(context);
            if (moduleMic != null) {
                blog_url = moduleMic.url;
                google_blog_id = moduleMic.googleBlogId;
                blog_api_key = AppSettings.getApiKey();
                exclude = moduleMic.exclude;
                // Page size is at least 15: a configured 12 becomes 15, while 25 stays 25.
                posts_per_page = moduleMic.postPerPage >= 15 ? moduleMic.postPerPage : 15;
            }

            boolean isBlogger = !TextUtils.isEmpty(blog_url) && !TextUtils.isEmpty(google_blog_id);

            if (isBlogger) {
                // get blogger
                String nextPageToken = AppPrefs.getBloggerMicNextPageToken(context, module_id);
                Response<BloggerPost> apiResponse = null;

                // With load-more and no stored cursor, no request is sent. apiResponse stays null
                // and the run fails, as happens after the last page cleared the cursor.
                if (isLoadMore) {
                    if (!TextUtils.isEmpty(nextPageToken)) {
                        apiResponse = BloggerRestClient.getBloggerInterface().getPostsByCategories(
                                google_blog_id, category_id, orderBy,
                                nextPageToken, posts_per_page, blog_api_key
                        ).execute();
                    }
                } else {
                    // A first load asks for the first page, whatever cursor an earlier run stored.
                    apiResponse = BloggerRestClient.getBloggerInterface().getPostsByCategories(
                            google_blog_id, category_id, orderBy,
                            posts_per_page, blog_api_key
                    ).execute();
                }

                // A successful reply with no items still ends as success, without touching the
                // cursor or the database.
                if (apiResponse != null && apiResponse.isSuccessful()) {
                    BloggerPost bloggerPost = apiResponse.body();
                    if (bloggerPost != null
                            && bloggerPost.items != null
                            && !bloggerPost.items.isEmpty()
                    ) {
                        // The stored cursor is read again and the new one is written only when it
                        // differs, ignoring case; a missing token clears it, marking the end of
                        // the category.
                        String nextPageToken_loaded = bloggerPost.nextPageToken;
                        String nextPageToken_save = AppPrefs.getBloggerMicNextPageToken(context, module_id);
                        if (!TextUtils.isEmpty(nextPageToken_loaded)) {
                            if (!nextPageToken_save.equalsIgnoreCase(nextPageToken_loaded)) {
                                AppPrefs.setBloggerMicNextPageToken(context, nextPageToken_loaded, module_id);
                            }
                        } else {
                            AppPrefs.setBloggerMicNextPageToken(context, "", module_id);
                        }

                        // The save result is not checked, so a page whose items were all dropped
                        // still counts as success.
                        saveBloggerItems(module_id, appContainer, bloggerPost.items);
                    }
                } else {
                    AppPrefs.setCurrentMicPageLoading(context, module_id, false);
                    return ListenableWorker.Result.failure(fail_fetch_data);
                }
            } else {
                // get WordPress
                int pageNumber = 1;
                if (isLoadMore) {
                    // The per-module counter plus 1 gives the next page. With nothing stored the
                    // first load-more asks for page 2.
                    pageNumber = AppPrefs.getWpMicPageNumber(context, module_id) + 1;
                }

                // Unlike the Blogger branch, this request is always sent, so apiResponse is never
                // null here.
                Response<List<Post>> apiResponse = WPMicRestClient.getWpMicInterface(context).getPostsByCategories(
                        category_id,
                        exclude,
                        orderBy,
                        pageNumber,
                        posts_per_page
                ).execute();

                if (apiResponse.isSuccessful()) {
                    List<Post> posts = apiResponse.body();
                    if (posts != null && !posts.isEmpty()) {
                        // save page number
                        // The counter is set only on a non-empty page (a first load sets 1), so
                        // an empty page is not skipped over.
                        AppPrefs.setWpMicPageNumber(context, module_id, pageNumber);

                        // As with Blogger, a page where no post is kept still yields success.
                        savePosts(module_id, appContainer, posts);
                    }
                } else {
                    AppPrefs.setCurrentMicPageLoading(context, module_id, false);
                    return ListenableWorker.Result.failure(fail_fetch_data);
                }
            }
        } catch (Exception e) {
            // Network, preference, lookup and insert errors all end here with the shared failure
            // data.
            AppPrefs.setCurrentMicPageLoading(context, module_id, false);
            return ListenableWorker.Result.failure(fail_fetch_data);
        }

        AppPrefs.setCurrentMicPageLoading(context, module_id, false);
        return ListenableWorker.Result.success();
    }

    /**
     * Turns Blogger items into cache rows for module_id and inserts them in one batch; nothing is
     * written when no row is left.
     */
    public final void saveBloggerItems(
            int module_id,
            AppContainer appContainer,
            List<Item> items
    ) {
        ArrayList<MicPostCacheEntity> itemsDbList = new ArrayList<>();
        MicPostCacheEntity itemDb;

        for (Item item : items) {
            // Each item has its own try: an item whose conversion throws is skipped, and the rest
            // of the page is still saved.
            try {
                BaseBundle itemData = ItemBundleBuilder.buildItemBundle(getApplicationContext(), item, true);

                // An empty bundle from the builder means the item cannot be turned into a post, so
                // it is dropped.
                if (!itemData.isEmpty()) {
                    boolean isCountryBlocked = itemData.getBoolean("is_country_blocked", false);
                    // Here blocked items are always skipped, whatever the country-block setting,
                    // and items the builder flags as excluded are skipped too.
                    if (isCountryBlocked) continue;

                    boolean isExcluded = itemData.getBoolean("is_excluded", false);
                    if (isExcluded) continue;

                    itemDb = new MicPostCacheEntity();
                    itemDb.postId = item.id;
                    // The module id ties each row to the module that asked for it, keeping the
                    // caches of different modules apart in the same table.
                    itemDb.moduleId = module_id;
                    itemDb.module = itemData.getString("m_module", "");
                    itemDb.modulePlayer = itemData.getString("m_module_player", "");
                    itemDb.title = itemData.getString("title");
                    itemDb.date = itemData.getString("date");
                    itemDb.dateMillis = itemData.getLong("date_millis");
                    itemDb.content = itemData.getString("content");
                    itemDb.format = itemData.getString("format");
                    itemDb.duration = itemData.getString("duration");
                    itemDb.poster = itemData.getString("poster");
                    itemDb.thumb = itemData.getString("thumb");
                    itemDb.thumbFull = itemData.getString("thumbFull");
                    itemDb.streamData = itemData.getString("stream_data");

                    itemDb.bUrl = itemData.getString("b_url");
                    itemDb.bCategories = itemData.getString("b_categories");
                    itemDb.bTags = itemData.getString("b_tags");

                    itemDb.badge1 = itemData.getString("badge1");
                    itemDb.badge2 = itemData.getString("badge2");
                    itemDb.badge3 = itemData.getString("badge3");

                    // The timestamp is taken per item, so rows of one batch may differ by a few
                    // milliseconds.
                    itemDb.savedAt = System.currentTimeMillis();

                    itemsDbList.add(itemDb);
                }
            } catch (Exception ignored) {

            }
        }

        if (!itemsDbList.isEmpty()) {
            AppDatabase database = appContainer.database;
            database.micPostDao().insertAll(itemsDbList);
        }
    }

    /**
     * WordPress counterpart of saveBloggerItems, with the same filters and the same target table.
     */
    public final void savePosts(
            int module_id,
            AppContainer appContainer,
            List<Post> posts
    ) {
        ArrayList<MicPostCacheEntity> itemsDbList = new ArrayList<>();
        MicPostCacheEntity itemDb;

        for (Post item : posts) {
            try {
                BaseBundle itemData = ItemBundleBuilder.buildPostBundle(getApplicationContext(), item, true);

                if (!itemData.isEmpty()) {
                    boolean isCountryBlocked = itemData.getBoolean("is_country_blocked", false);
                    if (isCountryBlocked) continue;

                    boolean isExcluded = itemData.getBoolean("is_excluded", false);
                    if (isExcluded) continue;

                    itemDb = new MicPostCacheEntity();
                    // The numeric WordPress id becomes a String so it shares the postId field that
                    // the Blogger path fills directly.
                    itemDb.postId = String.valueOf(item.id);
                    itemDb.moduleId = module_id;
                    itemDb.module = itemData.getString("m_module", "");
                    itemDb.modulePlayer = itemData.getString("m_module_player", "");
                    itemDb.title = itemData.getString("title");
                    itemDb.date = itemData.getString("date");
                    itemDb.dateMillis = itemData.getLong("date_millis");
                    itemDb.content = itemData.getString("content");
                    itemDb.format = itemData.getString("format");
                    itemDb.duration = itemData.getString("duration");
                    itemDb.poster = itemData.getString("poster");
                    itemDb.thumb = itemData.getString("thumb");
                    itemDb.thumbFull = itemData.getString("thumbFull");
                    itemDb.streamData = itemData.getString("stream_data");

                    itemDb.bUrl = itemData.getString("b_url");
                    itemDb.bCategories = itemData.getString("b_categories");
                    itemDb.bTags = itemData.getString("b_tags");

                    itemDb.badge1 = itemData.getString("badge1");
                    itemDb.badge2 = itemData.getString("badge2");
                    itemDb.badge3 = itemData.getString("badge3");

                    itemDb.savedAt = System.currentTimeMillis();

                    itemsDbList.add(itemDb);
                }
            } catch (Exception ignored) {

            }
        }

        // A fully filtered page leaves the table untouched, and since the method returns nothing
        // the caller cannot tell.
        if (!itemsDbList.isEmpty()) {
            AppDatabase database = appContainer.database;
            database.micPostDao().insertAll(itemsDbList);
        }
    }
}

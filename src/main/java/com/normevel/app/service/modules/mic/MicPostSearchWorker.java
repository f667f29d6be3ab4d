/*
 * Runs one post search as a background WorkManager task and stores the hits in the app database's
 * search table. doWork reads the query and a load-more flag from the input data and takes endpoint
 * details from the module settings. It then calls either the Blogger API or the WordPress API.
 * Paging state is kept in preferences between runs, as a Blogger cursor token or a WordPress page
 * counter, so a load-more run continues from the last stored page. The returned list goes to
 * saveBloggerItems or savePosts, and their boolean decides between success and a no-results
 * failure, both reported through output Data keys.
 */
package com.normevel.app.service.modules.mic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;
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

import core.AppContainer;

import app.auth.token.AppPrefs;
import app.auth.token.AppSettings;
import app.auth.token.ItemBundleBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import entity.MicPostEntity;

import retrofit2.Response;

/**
 * As a Worker, its doWork runs synchronously off the main thread, so the blocking Retrofit
 * execute() calls below are allowed.
 */
public class MicPostSearchWorker extends Worker {
    public MicPostSearchWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * There are three outcomes: success with is_has_failed false; failure with is_has_failed true
     * when a request fails or anything throws; and failure carrying only no_results_found true
     * when the page held no post worth storing.
     */
    @Override
    public final ListenableWorker.Result doWork() {
        Context context = getApplicationContext();

        try {
            // The cast expects the application object to be MyApplication; if it is not, the
            // ClassCastException lands in the catch and the run fails.
            AppContainer appContainer = ((MyApplication) context).getAppContainer();

            // search_query has no default, so a missing key passes null into the search request.
            String search_query = getInputData().getString("search_query");
            boolean isLoadMore = getInputData().getBoolean("is_load_more", false);

            // get module details
            String blog_url = "", google_blog_id = "", blog_api_key = "", include = "", orderBy = "relevance";
            // These defaults apply only when no module settings exist; then blog_url stays empty
            // and the WordPress branch runs.
            int posts_per_page = 15;

            ModuleMic moduleMic = ItemBundleBuilder.getModuleMic(context);
            if (moduleMic != null) {
                blog_url = moduleMic.url;
                google_blog_id = moduleMic.googleBlogId;
                blog_api_key = AppSettings.getApiKey();
                include = moduleMic.include;
                orderBy = moduleMic.searchOrderBy;
                // Page size never drops below 15: a module value of 10 becomes 15, while 20 is
                // kept.
                posts_per_page = moduleMic.postPerPage >= 15 ? moduleMic.postPerPage : 15;

                // TextUtils.isEmpty is also true for null, so a null include becomes an empty
                // string before it reaches the request.
                if (TextUtils.isEmpty(include)) include = "";
            }

            // Both the blog URL and the blog id must be set to use Blogger. Otherwise the
            // WordPress path runs.
            boolean isBlogger = !TextUtils.isEmpty(blog_url) && !TextUtils.isEmpty(google_blog_id);
            // Every branch that reaches a no-results check below assigns it first, so it needs no
            // initial value.
            boolean hasSavedPosts;

            if (isBlogger) {
                // get blogger
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                // This read only chooses the request; the stored cursor is read again after the
                // response, to compare with the new one.
                String nextPageToken = sharedPref.getString("blogger_mic_next_page_token_search", "");
                Response<BloggerPost> apiResponse = null;

                // A load-more only fetches when a cursor is stored. With an empty cursor, for
                // example after the last page cleared it, apiResponse stays null and the run fails
                // with is_has_failed true.
                if (isLoadMore) {
                    if (!TextUtils.isEmpty(nextPageToken)) {
                        apiResponse = BloggerRestClient.getBloggerInterface().searchPost(
                                google_blog_id, search_query, include, orderBy,
                                nextPageToken, posts_per_page, blog_api_key
                        ).execute();
                    }
                } else {
                    if (TextUtils.isEmpty(nextPageToken)) {
                        apiResponse = BloggerRestClient.getBloggerInterface().searchPost(
                                google_blog_id, search_query, include, orderBy,
                                posts_per_page, blog_api_key
                        ).execute();
                    }
                }

                // A null response (no request sent) and a non-2xx reply both take the failure path
                // below.
                if (apiResponse != null && apiResponse.isSuccessful()) {
                    BloggerPost bloggerPost = apiResponse.body();
                    if (bloggerPost != null
                            && bloggerPost.items != null
                            && !bloggerPost.items.isEmpty()
                    ) {
                        // The cursor is updated before the items are saved, so it moves forward
                        // even when every item is later filtered out.
                        String nextPageToken_loaded = bloggerPost.nextPageToken;
                        String nextPageToken_save = sharedPref.getString("blogger_mic_next_page_token_search", "");

                        // A new token is written only when it differs, ignoring case, from the
                        // stored one; a missing token means the last page, so the stored cursor is
                        // cleared.
                        if (!TextUtils.isEmpty(nextPageToken_loaded)) {
                            if (!nextPageToken_save.equalsIgnoreCase(nextPageToken_loaded)) {
                                AppPrefs.setBloggerMicSearchPageToken(context, nextPageToken_loaded);
                            }
                        } else {
                            AppPrefs.setBloggerMicSearchPageToken(context, "");
                        }

                        // True only if at least one item survived conversion and filtering and was
                        // inserted.
                        hasSavedPosts = saveBloggerItems(appContainer, bloggerPost.items);
                    } else {
                        hasSavedPosts = false;
                    }
                } else {
                    Data output = buildResult(true);
                    return ListenableWorker.Result.failure(output);
                }

                // An empty body, an empty item list, and a batch where every item was dropped all
                // end here rather than in success.
                if (!hasSavedPosts) {
                    HashMap<String, Object> outputMap = new HashMap<>();
                    outputMap.put("no_results_found", true);
                    Data output = new Data.Builder().putAll(outputMap).build();
                    return ListenableWorker.Result.failure(output);
                }
            } else {
                // get WordPress
                int pageNumber = 1;

                // A fresh search always asks for page 1; only load-more reads the stored counter,
                // so a stored 3 makes load-more request page 4.
                if (isLoadMore) {
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                    pageNumber = sharedPref.getInt("wp_mic_page_number_search", 1) + 1;
                }

                Response<List<Post>> apiResponse = WPMicRestClient.getWpMicInterface(context).searchPost(
                        search_query,
                        orderBy,
                        include,
                        pageNumber,
                        posts_per_page
                ).execute();

                if (apiResponse.isSuccessful()) {
                    List<Post> posts = apiResponse.body();
                    if (posts != null && !posts.isEmpty()) {
                        // save page number
                        if (isLoadMore) {
                            AppPrefs.setWpMicSearchPageNumber(context, pageNumber);
                        }

                        hasSavedPosts = savePosts(appContainer, posts);
                    } else {
                        hasSavedPosts = false;
                    }
                } else {
                    // Non-2xx reply; this branch needs no null check because its request is always
                    // sent.
                    Data output = buildResult(true);
                    return ListenableWorker.Result.failure(output);
                }

                if (!hasSavedPosts) {
                    HashMap<String, Object> outputMap = new HashMap<>();
                    outputMap.put("no_results_found", true);
                    Data output = new Data.Builder().putAll(outputMap).build();
                    return ListenableWorker.Result.failure(output);
                }
            }
        } catch (Exception e) {
            // Any exception from the network calls, preference reads or the database insert ends
            // the run as a failed fetch.
            Data output = buildResult(true);
            return ListenableWorker.Result.failure(output);
        }

        // Reached only when the chosen branch saved at least one post.
        Data output = buildResult(false);
        return ListenableWorker.Result.success(output);
    }

    /**
     * Converts Blogger items into search-table rows and inserts them in one batch, returning
     * whether anything was inserted.
     */
    public final boolean saveBloggerItems(
            AppContainer appContainer,
            List<Item> items
    ) {
        ArrayList<MicPostEntity> itemsDbList = new ArrayList<>();
        MicPostEntity itemDb;

        for (Item item : items) {
            // Each item has its own try, so an item whose conversion throws is skipped without
            // losing the rest of the page.
            try {
                BaseBundle itemData = ItemBundleBuilder.buildItemBundle(getApplicationContext(), item, true);

                // An empty bundle from the builder means the item could not be turned into a post,
                // so it is dropped.
                if (!itemData.isEmpty()) {
                    boolean isCountryBlocked = itemData.getBoolean("is_country_blocked", false);
                    // Blocked items are skipped only while the country-block setting is on;
                    // otherwise the flag is ignored.
                    if (AppSettings.isCountryBlockEnabled()) {
                        if (isCountryBlocked) continue;
                    }

                    itemDb = new MicPostEntity();
                    itemDb.postId = item.id;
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

                    // The time is taken per item inside the loop, so rows of one batch may carry
                    // slightly different values.
                    itemDb.savedAt = System.currentTimeMillis();

                    itemsDbList.add(itemDb);
                }
            } catch (Exception e) {

            }
        }

        // Nothing is written when every item was dropped, and the false return makes doWork report
        // no results.
        if (!itemsDbList.isEmpty()) {
            AppDatabase database = appContainer.database;
            database.micSearchPostDao().insertAll(itemsDbList);
            return true;
        }

        return false;
    }

    /**
     * Same flow as saveBloggerItems, but for WordPress posts, writing into the same search table.
     */
    public final boolean savePosts(
            AppContainer appContainer,
            List<Post> posts
    ) {
        ArrayList<MicPostEntity> itemsDbList = new ArrayList<>();
        MicPostEntity itemDb;

        for (Post item : posts) {
            try {
                BaseBundle itemData = ItemBundleBuilder.buildPostBundle(getApplicationContext(), item, true);

                if (!itemData.isEmpty()) {
                    boolean isCountryBlocked = itemData.getBoolean("is_country_blocked", false);
                    if (AppSettings.isCountryBlockEnabled()) {
                        if (isCountryBlocked) continue;
                    }

                    itemDb = new MicPostEntity();
                    // The numeric WordPress id is converted to a String so it fits the postId
                    // field that Blogger items fill directly.
                    itemDb.postId = String.valueOf(item.id);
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
            } catch (Exception e) {

            }
        }

        if (!itemsDbList.isEmpty()) {
            AppDatabase database = appContainer.database;
            database.micSearchPostDao().insertAll(itemsDbList);
            return true;
        }

        return false;
    }

    /**
     * Wraps the single is_has_failed flag into WorkManager output Data; success passes false and
     * every error path passes true.
     */
    public final Data buildResult(boolean isFailed) {
        HashMap<String, Object> outputMap = new HashMap<>();
        outputMap.put("is_has_failed", isFailed);

        return new Data.Builder().putAll(outputMap).build();
    }
}

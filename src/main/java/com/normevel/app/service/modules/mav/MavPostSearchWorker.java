/*
 * Runs a background search against either a Blogger blog or a WordPress site, chosen from the
 * sub-module settings, and stores the matched posts as search result rows in the app database.
 * doWork reads the query and a load-more flag from the input data, fetches one page, and moves a
 * paging cursor kept in the default shared preferences: a page token for Blogger, a page number
 * for WordPress. It then hands the items to one of the two save methods, which turn each item into
 * a bundle through ItemBundleBuilder, drop unusable ones and insert the rest in one batch. The
 * output data carries is_has_failed, or no_results_found when nothing was saved.
 */
package com.normevel.app.service.modules.mav;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import android.preference.PreferenceManager;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.normevel.app.MyApplication;
import com.normevel.app.api.blogger.BloggerRestClient;
import com.normevel.app.api.blogger.model.BloggerPost;
import com.normevel.app.api.blogger.model.Item;
import com.normevel.app.api.wordpress.mav.WPMavRestClient;
import com.normevel.app.api.wordpress.model.Post;
import com.normevel.app.db.AppDatabase;
import com.normevel.app.model.modules.mav.SubModuleMav;

import app.auth.token.AppPrefs;
import app.auth.token.AppSettings;
import app.auth.token.ItemBundleBuilder;
import core.AppContainer;
import app.entity.SearchResultEntity;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each run handles exactly one page, so paging across runs depends on the cursor values left in
 * preferences by the previous run.
 */
public class MavPostSearchWorker extends Worker {

    public MavPostSearchWorker(
            @NonNull Context appContext,
            @NonNull WorkerParameters workerParams){
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public final ListenableWorker.Result doWork() {

        try {

            Context context = getApplicationContext();
            AppContainer appContainer =
                    ((MyApplication)(context)).getAppContainer();
            // The query may be null when the caller sets none; it is passed to the API unchanged.
            String searchQuery = getInputData().getString("search_query");
            boolean isLoadMore = getInputData().getBoolean(
                    "is_load_more", false);

            //load blog sub module details
            String baseUrl = "";
            String googleBlogId = "";
            String includeCategories = "";
            // These defaults stay in force when there is no sub module: baseUrl stays empty, so
            // the WordPress branch runs with relevance order and 15 posts per page.
            String orderBy = "relevance";
            int perPage = 15;
            String apiKey = "";

            SubModuleMav subModuleMav = ItemBundleBuilder.getSubModuleMav(context);
            if (subModuleMav!=null){
                baseUrl = subModuleMav.url;
                googleBlogId = subModuleMav.googleBlogId;
                apiKey = AppSettings.getMavApiKey();
                // A null or empty include value becomes an empty string, so the request never
                // receives null for the category filter.
                includeCategories = (!TextUtils.isEmpty(subModuleMav.include)) ?
                        subModuleMav.include : "";
                // The sub module's order replaces the relevance default as is, without an
                // emptiness check.
                orderBy = subModuleMav.searchOrderBy;
                // Page size has a floor of 15: a configured 10 becomes 15, while 20 stays 20.
                perPage = (subModuleMav.postPerPage >= 15) ? subModuleMav.postPerPage : 15;
            }

            // Blogger is used only when both the url and the blog id are set. Otherwise the
            // WordPress client is used.
            boolean isBloggerPlatformType = (
                    !TextUtils.isEmpty(baseUrl) &&
                            !TextUtils.isEmpty(googleBlogId));

            if (isBloggerPlatformType){

                SharedPreferences sharedPreferences = context.getSharedPreferences(
                        PreferenceManager.getDefaultSharedPreferencesName(context),
                        Context.MODE_PRIVATE);
                // An empty string stands for no stored token and decides which of the two requests
                // below is allowed to run.
                String pageToken = sharedPreferences.getString(
                        "blogger_mav_next_page_token_search", "");
                Response<BloggerPost> apiResponse = null;

                //get posts
                if (isLoadMore){
                    // A load-more with no stored token sends no request; apiResponse stays null
                    // and the run ends as a failure with is_has_failed true.
                    if (!TextUtils.isEmpty(pageToken)){
                        apiResponse = BloggerRestClient.getBloggerInterface()
                                .searchPost(
                                        googleBlogId,
                                        searchQuery,
                                        includeCategories,
                                        orderBy,
                                        pageToken,
                                        perPage,
                                        apiKey)
                                .execute();
                    }
                }
                else {
                    // A fresh search is sent only while no token is stored; if one is still
                    // stored, apiResponse stays null and the run reports failure below.
                    if (TextUtils.isEmpty(pageToken)){
                        apiResponse = BloggerRestClient.getBloggerInterface()
                                .searchPost(
                                        googleBlogId,
                                        searchQuery,
                                        includeCategories,
                                        orderBy,
                                        perPage,
                                        apiKey)
                                .execute();
                    }
                }

                //check if API call was successful/failed
                if (apiResponse == null || !apiResponse.isSuccessful()){
                    // This single check covers both a request that was never sent and a non-2xx
                    // reply.
                    return ListenableWorker.Result.failure(buildResult(true));
                }

                boolean hasSavedPosts = false;
                BloggerPost bloggerPost = apiResponse.body();

                if (bloggerPost!=null &&
                        bloggerPost.items!=null &&
                        !bloggerPost.items.isEmpty()) {

                    final String nextPageToken = bloggerPost.nextPageToken;
                    // The stored token is read again so the new one is written only when it
                    // actually differs.
                    final String currentPageToken = sharedPreferences.getString(
                            "blogger_mav_next_page_token_search",
                            "");

                    //Store Next Page Token
                    if (!TextUtils.isEmpty(nextPageToken)){
                        // The comparison ignores case, so a token that differs only in letter case
                        // is not written again.
                        if (!currentPageToken.equalsIgnoreCase(nextPageToken)) {
                            AppPrefs.setBloggerMavSearchPageToken(
                                    context,
                                    nextPageToken);
                        }
                    }
                    else {
                        // With no next page the token is cleared; a later load-more then sends no
                        // request and fails, which ends paging.
                        AppPrefs.setBloggerMavSearchPageToken(
                                context,
                                "");
                    }

                    // True only when at least one item survived conversion and filtering and was
                    // inserted.
                    hasSavedPosts = saveBloggerSearchItems(
                            appContainer,
                            bloggerPost.items);

                }

                if (!hasSavedPosts){

                    // This failure output has no is_has_failed key, which lets the caller tell an
                    // empty result set apart from an error.
                    Map<String, Object> resultsMap = new HashMap<>();
                    resultsMap.put("no_results_found", true);
                    Data outputData = new Data.Builder().putAll(resultsMap).build();
                    return ListenableWorker.Result.failure(outputData);
                }

            } else {
                // A fresh search always asks for page 1. A load-more asks for the stored page plus
                // one: stored 2 gives page 3, and a missing key gives 1 + 1 = 2.
                int page = 1;
                if (isLoadMore){
                    //get the last loaded/saved page
                    page = context.getSharedPreferences(
                            PreferenceManager.getDefaultSharedPreferencesName(context),
                            Context.MODE_PRIVATE)
                            .getInt("wp_mav_page_number_search", page) + 1;
                }

                //get the first/next page
                final Response<List<Post>> response = WPMavRestClient
                        .getWpInterface(context)
                        .searchPost(
                                searchQuery,
                                orderBy,
                                includeCategories,
                                page,
                                perPage)
                        .execute();

                //check if API call was successful/failed
                if (!response.isSuccessful()){
                    // Only the HTTP status is checked here; network errors from execute() are
                    // thrown and caught below.
                    return ListenableWorker.Result.failure(buildResult(true));
                }

                List<Post> posts = response.body();

                boolean hasSavedPosts = false;
                if (posts != null && !posts.isEmpty()){

                    //update the current loaded page
                    if (isLoadMore){
                        // The page number is written only on load-more, so a fresh search leaves
                        // whatever value an earlier search stored.
                        AppPrefs.setWpMavSearchPageNumber(
                                context,
                                page);
                    }

                    hasSavedPosts = saveWpSearchPosts(
                            appContainer, posts);
                }

                if (!hasSavedPosts){

                    Map<String, Object> resultsMap = new HashMap<>();
                    resultsMap.put("no_results_found", true);
                    Data outputData = new Data.Builder().putAll(resultsMap).build();
                    return ListenableWorker.Result.failure(outputData);
                }
            }

        } catch (Exception e) {
            // Any exception ends here, including a context that is not MyApplication and network
            // errors from execute().
            return ListenableWorker.Result.failure(buildResult(true));
        }

        // Reached only when rows were saved in either branch; every other path has already
        // returned failure.
        return ListenableWorker.Result.success(buildResult(false));
    }

    /**
     * Converts Blogger items into search result rows and inserts them in one batch; returns false
     * when no item survived, in which case nothing is written.
     */
    public final boolean saveBloggerSearchItems(
            @NonNull AppContainer appContainer,
            @NonNull List<Item> bloggerItems){

        Context context = getApplicationContext();
        List<SearchResultEntity> models = new ArrayList<>();

        for (Item item : bloggerItems){

            try {

                final BaseBundle itemBundle = ItemBundleBuilder.buildItemBundle(
                        context,
                        item, true);

                // An empty bundle means the item could not be mapped, so it is skipped rather than
                // stored as a blank row.
                if (itemBundle.isEmpty()){
                    continue;
                }

                boolean isCountryBlocked = itemBundle.getBoolean(
                        "is_country_blocked", false);

                // Country-blocked items are dropped only when blocking is enabled in the settings;
                // otherwise they are kept.
                if (AppSettings.isCountryBlockEnabled()){
                    if (isCountryBlocked){
                        continue;
                    }
                }

                SearchResultEntity model = new SearchResultEntity();
                // Blogger ids are already strings, while the WordPress path converts its numeric
                // id with String.valueOf.
                model.id = item.id;
                model.moduleName = itemBundle.getString("m_module", "");
                model.modulePlayer = itemBundle.getString("m_module_player", "");
                model.title = itemBundle.getString("title");
                model.date = itemBundle.getString("date");
                model.dateMillis = itemBundle.getLong("date_millis");
                model.content = itemBundle.getString("content");
                model.format = itemBundle.getString("format");
                model.duration = itemBundle.getString("duration");
                model.poster = itemBundle.getString("poster");
                model.thumb = itemBundle.getString("thumb");
                model.thumbFull = itemBundle.getString("thumbFull");
                model.streamData = itemBundle.getString("stream_data");
                model.url = itemBundle.getString("b_url");
                model.categories = itemBundle.getString("b_categories");
                model.tags = itemBundle.getString("b_tags");
                model.badge1 = itemBundle.getString("badge1");
                model.badge2 = itemBundle.getString("badge2");
                model.badge3 = itemBundle.getString("badge3");
                // The timestamp is taken per item, so rows from one batch can differ by a few
                // milliseconds.
                model.savedAt = System.currentTimeMillis();
                models.add(model);

            } catch (Exception e) {
                // skip items that cannot be converted
            }
        }

        // One insertAll call per page keeps the database to a single write for the whole batch.
        if (!models.isEmpty()) {
            AppDatabase db = appContainer.database;
            db.searchResultDao().insertAll(models);
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Same steps as the Blogger version, but each bundle comes from buildPostBundle for WordPress
     * posts.
     */
    public final boolean saveWpSearchPosts(
            @NonNull AppContainer appContainer,
            @NonNull List<Post> posts){

        Context context = getApplicationContext();
        List<SearchResultEntity> models = new ArrayList<>();

        for (Post post : posts){

            try {

                final BaseBundle itemBundle = ItemBundleBuilder.buildPostBundle(
                        context,
                        post, true);

                if (itemBundle.isEmpty()){
                    continue;
                }

                boolean isCountryBlocked = itemBundle.getBoolean(
                        "is_country_blocked", false);

                if (AppSettings.isCountryBlockEnabled()){
                    if (isCountryBlocked){
                        continue;
                    }
                }

                SearchResultEntity model = new SearchResultEntity();
                // The numeric WordPress id is stored as text so both platforms share the string id
                // column.
                model.id = String.valueOf(post.id);
                model.moduleName = itemBundle.getString("m_module", "");
                model.modulePlayer = itemBundle.getString("m_module_player", "");
                model.title = itemBundle.getString("title");
                model.date = itemBundle.getString("date");
                model.dateMillis = itemBundle.getLong("date_millis");
                model.content = itemBundle.getString("content");
                model.format = itemBundle.getString("format");
                model.duration = itemBundle.getString("duration");
                model.poster = itemBundle.getString("poster");
                model.thumb = itemBundle.getString("thumb");
                model.thumbFull = itemBundle.getString("thumbFull");
                model.streamData = itemBundle.getString("stream_data");
                model.url = itemBundle.getString("b_url");
                model.categories = itemBundle.getString("b_categories");
                model.tags = itemBundle.getString("b_tags");
                model.badge1 = itemBundle.getString("badge1");
                model.badge2 = itemBundle.getString("badge2");
                model.badge3 = itemBundle.getString("badge3");
                model.savedAt = System.currentTimeMillis();
                models.add(model);

            } catch (Exception e) {
                // skip posts that cannot be converted
            }
        }

        if (!models.isEmpty()) {
            AppDatabase db = appContainer.database;
            db.searchResultDao().insertAll(models);
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Wraps the flag under is_has_failed; both success and error outputs go through here, with
     * false and true respectively.
     */
    public final Data buildResult(boolean hasFailed){
        Map<String, Object> resultsMap = new HashMap<>();
        resultsMap.put("is_has_failed", hasFailed);
        return new Data.Builder().putAll(resultsMap).build();
    }

}

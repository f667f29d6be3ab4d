/*
 * Loads one page of posts for a category module from Blogger or WordPress and stores them as post
 * rows tagged with the module id. doWork reads module_id, cat_id and a load-more flag, looks up
 * the module's sort order in the database, chooses the platform from the sub-module settings, and
 * moves a per-module paging cursor held through AppPrefs: a next page token or a page number. The
 * save methods convert items through ItemBundleBuilder, skip empty, excluded or country-blocked
 * ones, and insert the rest in one batch. Every return from doWork, success or failure, first
 * clears the module's page-loading flag through setCurrentMavPageLoading.
 */
package com.normevel.app.service.modules.mav;

import android.content.Context;
import android.os.BaseBundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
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
import app.work.WorkDataBuilder;
import entity.PostEntity;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MavPostWorker extends Worker {

    public MavPostWorker(
            @NonNull Context appContext,
            @NonNull WorkerParameters workerParams){
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public final ListenableWorker.Result doWork() {

        Context context = getApplicationContext();
        // Falls back to -1 when the caller sends no module id; the same value keys the paging
        // cursor and the loading flag.
        final int moduleID = getInputData()
                .getInt("module_id", -1);

        Map<String, Object> resultsMap = new HashMap<>();
        // The failure output is built once up front, so every failure return, including the one in
        // the catch block, shares the same data.
        Data failureData = WorkDataBuilder.build(
                resultsMap, "is_has_failed", true, resultsMap);

        try {

            AppContainer appContainer =
                    ((MyApplication)(context)).getAppContainer();
            final String catId = getInputData().getString("cat_id");
            // A missing category row or a null context cast throws here and is caught as a
            // failure. The module's sort order is sent along with catId in both request paths.
            final String orderBy =
                    appContainer.database
                    .moduleDao()
                    .getById(moduleID)
                    .orderBy;
            final boolean isLoadMore = getInputData().getBoolean(
                    "is_load_more", false);

            //load blog sub module details
            String baseUrl = "";
            String googleBlogId = "";
            // Only the WordPress request sends this value, and it is not defaulted when the sub
            // module leaves it null; Blogger items are filtered instead by the is_excluded flag in
            // their bundles.
            String excludeCategories = "";
            int perPage = 15;
            String apiKey = "";

            SubModuleMav subModuleMav = ItemBundleBuilder.getSubModuleMav(context);
            if (subModuleMav!=null){
                baseUrl = subModuleMav.url;
                googleBlogId = subModuleMav.googleBlogId;
                apiKey = AppSettings.getMavApiKey();
                excludeCategories = subModuleMav.exclude;
                // Page size has a floor of 15: a configured 10 becomes 15, while 25 stays 25.
                perPage = (subModuleMav.postPerPage >= 15) ? subModuleMav.postPerPage : 15;
            }

            // Blogger is used only when both the url and the blog id are set. Otherwise the
            // WordPress client is used.
            boolean isBloggerPlatformType = (
                    !TextUtils.isEmpty(baseUrl) &&
                            !TextUtils.isEmpty(googleBlogId));

            if (isBloggerPlatformType){

                // Tokens are stored per module, so each module pages through its own category
                // independently.
                String pageToken = AppPrefs.getBloggerMavNextPageToken(
                        context,
                        moduleID);

                Response<BloggerPost> apiResponse = null;

                //get posts
                if (isLoadMore){
                    // A load-more with no stored token sends no request; the null response below
                    // becomes a failure, and the loading flag is cleared.
                    if (!TextUtils.isEmpty(pageToken)){
                        apiResponse = BloggerRestClient.getBloggerInterface()
                                .getPostsByCategories(
                                        googleBlogId,
                                        catId,
                                        orderBy,
                                        pageToken,
                                        perPage,
                                        apiKey)
                                .execute();
                    }
                }
                else {
                    // A fresh load asks for the first page, whatever token an earlier run stored.
                    apiResponse = BloggerRestClient.getBloggerInterface()
                            .getPostsByCategories(
                                    googleBlogId,
                                    catId,
                                    orderBy,
                                    perPage,
                                    apiKey)
                            .execute();
                }

                //check if API call was successful/failed
                if (apiResponse == null || !apiResponse.isSuccessful()) {
                    // The loading flag is cleared before returning, so the caller is not left
                    // waiting on a run that has ended.
                    AppPrefs.setCurrentMavPageLoading(
                            context,
                            moduleID,
                            false);
                    return ListenableWorker.Result.failure(failureData);
                }

                BloggerPost bloggerPost = apiResponse.body();
                // An empty or missing body still ends in success, with the cursor unchanged and
                // nothing saved.
                if (bloggerPost!=null &&
                        bloggerPost.items!=null &&
                        !bloggerPost.items.isEmpty()){

                    //Build and save posts
                    final String nextPageToken = bloggerPost.nextPageToken;
                    final String currentPageToken = AppPrefs.getBloggerMavNextPageToken(
                            context,
                            moduleID);

                    if (!TextUtils.isEmpty(nextPageToken)){
                        // The comparison ignores case, and an unchanged token is not written
                        // again.
                        if (!currentPageToken.equalsIgnoreCase(nextPageToken)) {
                            AppPrefs.setBloggerMavNextPageToken(
                                    context,
                                    nextPageToken,
                                    moduleID);
                        }
                    }
                    else {
                        // A missing next token clears the stored one, so a later load-more sends
                        // no request and reports failure.
                        AppPrefs.setBloggerMavNextPageToken(
                                context,
                                "",
                                moduleID);
                    }

                    // The save result is not checked; the run succeeds even when every item was
                    // filtered out.
                    saveBloggerPosts(
                            moduleID,
                            appContainer,
                            bloggerPost.items);
                }

            } else {

                // A fresh load requests page 1. A load-more requests the stored page plus one, so
                // a stored 3 gives page 4.
                int page = 1;

                //get the next page, if possible
                if (isLoadMore){
                    page = AppPrefs.getWpMavPageNumber(
                            context,
                            moduleID) + 1;
                }

                //get the first/next page
                final Response<List<Post>> response = WPMavRestClient
                        .getWpInterface(context)
                        .getPostsByCategories(
                                catId,
                                excludeCategories,
                                orderBy,
                                page,
                                perPage)
                        .execute();

                //check if API call was successful/failed
                if (!response.isSuccessful()){
                    // As in the Blogger branch, the flag is cleared before this failure return.
                    AppPrefs.setCurrentMavPageLoading(
                            context,
                            moduleID,
                            false);
                    return ListenableWorker.Result.failure(failureData);
                }

                //save posts
                List<Post> posts = response.body();
                // The page number is written on every non-empty reply, fresh loads included, so a
                // fresh load resets the cursor to 1; an empty reply leaves it as it was.
                if (posts != null && !posts.isEmpty()){

                    //update the last loaded page
                    AppPrefs.setWpMavPageNumber(
                            context,
                            moduleID,
                            page);

                    saveWpPosts(
                            moduleID,
                            appContainer,
                            posts);
                }

            }

        } catch (Exception e) {
            AppPrefs.setCurrentMavPageLoading(
                    context,
                    moduleID,
                    false);
            return ListenableWorker.Result.failure(failureData);
        }

        // This clears the flag on the success path; every other exit has already cleared it.
        AppPrefs.setCurrentMavPageLoading(
                context,
                moduleID,
                false);

        // A successful run returns no output data, so callers can only check the state.
        return ListenableWorker.Result.success();
    }

    /**
     * Converts Blogger items into post rows for the given module and batch-inserts those that
     * survive; nothing is written when none survive.
     */
    public final void saveBloggerPosts(
            int moduleID,
            @NonNull AppContainer appContainer,
            @NonNull List<Item> bloggerItems){

        Context context = getApplicationContext();
        List<PostEntity> models = new ArrayList<>();

        for (Item item : bloggerItems){

            try {

                final BaseBundle itemBundle = ItemBundleBuilder.buildItemBundle(context, item, true);

                if (itemBundle.isEmpty()){
                    continue;
                }

                boolean isExcluded = itemBundle.getBoolean("is_excluded", false);
                boolean isCountryBlocked = itemBundle.getBoolean(
                        "is_country_blocked", false);

                // Excluded and country-blocked items are always dropped here, whatever the
                // country-block setting says.
                if (isCountryBlocked || isExcluded){
                    continue;
                }

                PostEntity model = new PostEntity();
                model.postId = item.id;
                // The module id tags each row so posts from different category modules stay apart
                // in one table.
                model.moduleId = moduleID;
                model.module = itemBundle.getString("m_module", "");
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
                model.bloggerUrl = itemBundle.getString("b_url");
                model.bloggerCategories = itemBundle.getString("b_categories");
                model.bloggerTags = itemBundle.getString("b_tags");
                model.badge1 = itemBundle.getString("badge1");
                model.badge2 = itemBundle.getString("badge2");
                model.badge3 = itemBundle.getString("badge3");
                // The timestamp is taken per item as the row is built.
                model.savedAt = System.currentTimeMillis();
                models.add(model);

            } catch (Exception e) {
                // skip items that cannot be converted
            }
        }

        //Save posts
        if (!models.isEmpty()) {
            // A single insertAll call writes the whole page in one batch.
            AppDatabase db = appContainer.database;
            db.postDao().insertAll(models);
        }
    }

    /**
     * Same steps as saveBloggerPosts, but each bundle comes from buildPostBundle for WordPress
     * posts.
     */
    public final void saveWpPosts(
            int moduleID,
            @NonNull AppContainer appContainer,
            @NonNull List<Post> posts){

        Context context = getApplicationContext();
        List<PostEntity> models = new ArrayList<>();

        for (Post post : posts){

            try {

                final BaseBundle itemBundle = ItemBundleBuilder.buildPostBundle(
                        context, post, true);

                if (itemBundle.isEmpty()){
                    continue;
                }

                boolean isExcluded = itemBundle.getBoolean("is_excluded", false);
                boolean isCountryBlocked = itemBundle.getBoolean(
                        "is_country_blocked", false);

                if (isCountryBlocked || isExcluded){
                    continue;
                }

                PostEntity model = new PostEntity();
                // The numeric WordPress id is stored as text to match the string post id used for
                // Blogger rows.
                model.postId = String.valueOf(post.id);
                model.moduleId = moduleID;
                model.module = itemBundle.getString("m_module", "");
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
                model.bloggerUrl = itemBundle.getString("b_url");
                model.bloggerCategories = itemBundle.getString("b_categories");
                model.bloggerTags = itemBundle.getString("b_tags");
                model.badge1 = itemBundle.getString("badge1");
                model.badge2 = itemBundle.getString("badge2");
                model.badge3 = itemBundle.getString("badge3");
                model.savedAt = System.currentTimeMillis();
                models.add(model);

            } catch (Exception e) {
                // skip posts that cannot be converted
            }
        }

        //Save posts
        if (!models.isEmpty()) {
            AppDatabase db = appContainer.database;
            // Only rows that passed conversion and both filters reach the database.
            db.postDao().insertAll(models);
        }
    }
}

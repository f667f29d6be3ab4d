/*
 * Loads one page of posts for a category in the background and stores them under a module id.
 * doWork reads the module id, category id and a load-more flag. It takes the sort order from the
 * module's database row and its other settings from the module data or from fallbacks. It calls
 * the Blogger API when both a URL and a blog id are set, and WordPress otherwise. Paging state is
 * kept per module through AppPrefs as a Blogger token or a WordPress page number. Every exit from
 * doWork clears the module's page-loading flag. saveBloggerPosts and saveWordpressPosts insert the
 * filtered PostEntity rows through the post DAO.
 */
package com.normevel.app.service.modules.mub;

import android.content.Context;
import android.os.BaseBundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.normevel.app.MyApplication;
import com.normevel.app.api.blogger.BloggerRestClient;
import com.normevel.app.api.blogger.model.BloggerPost;
import com.normevel.app.api.blogger.model.Item;
import com.normevel.app.api.wordpress.model.Post;
import com.normevel.app.api.wordpress.mub.WPMubRestClient;
import com.normevel.app.db.AppDatabase;
import com.normevel.app.model.modules.mub.ModuleMub;

import app.auth.token.AppPrefs;
import app.auth.token.AppSettings;
import app.auth.token.ItemBundleBuilder;

import core.AppContainer;
import entity.PostEntity;
import app.work.WorkDataBuilder;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MubPostWorker extends Worker {

    public MubPostWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public final Result doWork() {
        Context context = getApplicationContext();

        // Defaults to -1 when the caller passes no module id.
        int moduleId = getInputData().getInt("module_id", -1);
        Map<String, Object> output = new HashMap<>();
        // failData is built before the try, so every failure path, including the catch, returns
        // the same data.
        Data failData = WorkDataBuilder.build(output, "is_has_failed", true, output);

        try {
            AppContainer appContainer = ((MyApplication)context).getAppContainer();

            String url;
            String catId = getInputData().getString("cat_id");
            boolean isLoadMore = getInputData().getBoolean("is_load_more", false);
            int postPerPage;
            String catExclude;
            String googleBlogId = "";
            String apiKey;


            AppDatabase db = appContainer.database;
            // The order comes from the module's database row. If that lookup yields null, the
            // dereference throws and the catch fails the work.
            String orderBy = db.moduleDao().getById(moduleId).orderBy;

            ModuleMub moduleData = ItemBundleBuilder.getModuleMub(context);
            if (moduleData != null){
                postPerPage     = moduleData.postPerPage;
                // The page size has a floor of 15: a module value of 5 becomes 15.
                postPerPage     = (moduleData.postPerPage >= 15) ? postPerPage : 15;
                url             = moduleData.url;
                // The exclusion list is sent only on the WordPress request.
                catExclude      = moduleData.exclude;
                googleBlogId    = moduleData.googleBlogId;
                apiKey          = AppSettings.getApiKey();
            } else {
                postPerPage = 15;
                url = "";
                catExclude = "";
                apiKey = "";
            }

            // Without module data googleBlogId stays "", so the WordPress branch is taken.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(googleBlogId)) {
                Response<BloggerPost> response = null;
                // Tokens are stored per module, so two modules page independently.
                String nextPageToken = AppPrefs.getBloggerMubNextPageToken(context, moduleId);
                // A load-more needs a stored token, otherwise response stays null and the check
                // below fails the work. A first load always asks for the first page.
                if (isLoadMore) {
                    if (!TextUtils.isEmpty(nextPageToken)) {
                        response = BloggerRestClient.getBloggerInterface().
                                getPostsByCategories(googleBlogId, catId, orderBy, nextPageToken, postPerPage, apiKey)
                                .execute();
                    }
                } else {
                    response = BloggerRestClient.getBloggerInterface().
                            getPostsByCategories(googleBlogId, catId, orderBy, postPerPage, apiKey)
                            .execute();
                }

                // The loading flag is cleared before failing, so the module is not left marked as
                // loading.
                if ((response == null) || (!response.isSuccessful())) {
                    AppPrefs.setCurrentMubPageLoading(context, moduleId, false);
                    return Result.failure(failData);
                }

                BloggerPost result = response.body();
                if (result != null) {
                    // The token changes only when items come back. A missing next token stores "",
                    // which makes the next load-more send no request and fail.
                    if (result.items != null && !result.items.isEmpty()) {
                        //Save next page token
                        String nextToken = result.nextPageToken;
                        String storedToken = AppPrefs.getBloggerMubNextPageToken(context, moduleId);
                        if (!TextUtils.isEmpty(nextToken)) {
                            if (!storedToken.equalsIgnoreCase(nextToken)) {
                                AppPrefs.setBloggerMubNextPageToken(context, nextToken, moduleId);
                            }
                        } else {
                            AppPrefs.setBloggerMubNextPageToken(context, "", moduleId);
                        }

                        //Save blogger items
                        saveBloggerPosts(moduleId, appContainer, result.items);
                    }
                }
            } else {
                int pageNum = 1;
                if (isLoadMore) {
                    // Page numbers are stored per module. A load-more asks for the stored page
                    // plus one, and the page asked for is saved only if posts come back.
                    pageNum = AppPrefs.getWpMubPageNumber(context, moduleId);
                    pageNum = pageNum + 1;
                }

                Response<List<Post>> response = WPMubRestClient.getWpMubInterface(context)
                        .getPostsByCategories(catId, catExclude, orderBy, pageNum, postPerPage)
                        .execute();
                if ((response == null) || (!response.isSuccessful())) {
                    AppPrefs.setCurrentMubPageLoading(context, moduleId, false);
                    return Result.failure(failData);
                }

                List<Post> items = response.body();
                if ((items != null) && (!items.isEmpty())) {
                    // A first load stores 1 here, so a following load-more asks for page 2.
                    AppPrefs.setWpMubPageNumber(context, moduleId, pageNum);

                    //Save wordpress posts
                    saveWordpressPosts(moduleId, appContainer, items);
                }
            }
        } catch (Exception exception) {
            AppPrefs.setCurrentMubPageLoading(context, moduleId, false);
            return Result.failure(failData);
        }

        // The success path also clears the loading flag and returns no output data.
        AppPrefs.setCurrentMubPageLoading(context, moduleId, false);
        return Result.success();
    }

    /**
     * Turns Blogger items into PostEntity rows for one module. It skips items whose bundle is
     * empty, country-blocked or marked excluded. Exceptions are swallowed per item, and the rows
     * go in one insertAll call, which is skipped when no row is left.
     */
    public final void saveBloggerPosts(int moduleId, AppContainer appContainer, List<Item> items) {
        AppDatabase db = appContainer.database;

        List<PostEntity> rowItems = new ArrayList<>();
        for (Item item : items) {
            try {
                BaseBundle bundle = ItemBundleBuilder.buildItemBundle(getApplicationContext(), item, true);
                if (bundle.isEmpty())
                    continue;

                // Unlike the search worker, this drops country-blocked items whether or not
                // AppSettings enables blocking.
                if (bundle.getBoolean("is_country_blocked", false))
                    continue;

                if (bundle.getBoolean("is_excluded", false))
                    continue;

                PostEntity rowItem = new PostEntity();
                rowItem.postId = item.id;
                // moduleId ties each row to the module that loaded it.
                rowItem.moduleId = moduleId;
                rowItem.module = bundle.getString("m_module", "");
                rowItem.modulePlayer = bundle.getString("m_module_player", "");
                rowItem.title = bundle.getString("title");
                rowItem.date = bundle.getString("date");
                rowItem.dateMillis = bundle.getLong("date_millis");
                rowItem.content = bundle.getString("content");
                rowItem.format = bundle.getString("format");
                rowItem.duration = bundle.getString("duration");
                rowItem.poster = bundle.getString("poster");
                rowItem.thumb = bundle.getString("thumb");
                rowItem.thumbFull = bundle.getString("thumbFull");
                rowItem.streamData = bundle.getString("stream_data");
                rowItem.bloggerUrl = bundle.getString("b_url");
                rowItem.bloggerCategories = bundle.getString("b_categories");
                rowItem.bloggerTags = bundle.getString("b_tags");
                rowItem.badge1 = bundle.getString("badge1");
                rowItem.badge2 = bundle.getString("badge2");
                rowItem.badge3 = bundle.getString("badge3");
                rowItem.savedAt = System.currentTimeMillis();
                rowItems.add(rowItem);
            } catch (Exception e) {}
        }

        if (!rowItems.isEmpty()) {
            db.postDao().insertAll(rowItems);
        }
    }

    /**
     * Works like saveBloggerPosts but builds bundles from WordPress posts with buildPostBundle.
     */
    public final void saveWordpressPosts(int moduleId, AppContainer appContainer, List<Post> items) {
        AppDatabase db = appContainer.database;

        List<PostEntity> rowItems = new ArrayList<>();
        for (Post item : items) {
            try {
                BaseBundle bundle = ItemBundleBuilder.buildPostBundle(getApplicationContext(), item, true);
                if (bundle.isEmpty())
                    continue;

                if (bundle.getBoolean("is_country_blocked", false))
                    continue;

                if (bundle.getBoolean("is_excluded", false))
                    continue;

                PostEntity rowItem = new PostEntity();
                // The WordPress id is converted to a string to fit postId.
                rowItem.postId = String.valueOf(item.id);
                rowItem.moduleId = moduleId;
                rowItem.module = bundle.getString("m_module", "");
                rowItem.modulePlayer = bundle.getString("m_module_player", "");
                rowItem.title = bundle.getString("title");
                rowItem.date = bundle.getString("date");
                rowItem.dateMillis = bundle.getLong("date_millis");
                rowItem.content = bundle.getString("content");
                rowItem.format = bundle.getString("format");
                rowItem.duration = bundle.getString("duration");
                rowItem.poster = bundle.getString("poster");
                rowItem.thumb = bundle.getString("thumb");
                rowItem.thumbFull = bundle.getString("thumbFull");
                rowItem.streamData = bundle.getString("stream_data");
                rowItem.bloggerUrl = bundle.getString("b_url");
                rowItem.bloggerCategories = bundle.getString("b_categories");
                rowItem.bloggerTags = bundle.getString("b_tags");
                rowItem.badge1 = bundle.getString("badge1");
                rowItem.badge2 = bundle.getString("badge2");
                rowItem.badge3 = bundle.getString("badge3");
                rowItem.savedAt = System.currentTimeMillis();
                rowItems.add(rowItem);
            } catch (Exception e) {}
        }

        // Nothing is inserted when every post was skipped, and doWork still reports success.
        if (!rowItems.isEmpty()) {
            db.postDao().insertAll(rowItems);
        }
    }
}

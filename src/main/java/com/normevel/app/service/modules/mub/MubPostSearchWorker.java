/*
 * Runs a post search in the background and stores the matches for display. doWork reads the query
 * and a load-more flag from the input data and takes its settings from the module data, or from
 * fallbacks when there is none. It calls the Blogger API when both a URL and a blog id are set,
 * and the WordPress API otherwise. Paging state is read from default shared preferences and
 * written through AppPrefs: a page token for Blogger and a page number for WordPress.
 * saveBloggerItems or saveWordpressPosts turn each response into SearchPostEntity rows and insert
 * them through the AppContainer. The output data tells a caller whether the run failed or found
 * nothing.
 */
package com.normevel.app.service.modules.mub;

import android.content.Context;
import android.os.BaseBundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.normevel.app.MyApplication;
import com.normevel.app.api.blogger.BloggerRestClient;
import com.normevel.app.api.blogger.model.BloggerPost;
import com.normevel.app.api.blogger.model.Item;
import com.normevel.app.api.wordpress.model.Post;
import com.normevel.app.api.wordpress.mub.WPMubRestClient;
import com.normevel.app.model.modules.mub.ModuleMub;

import app.auth.token.AppPrefs;
import app.auth.token.AppSettings;
import app.auth.token.ItemBundleBuilder;

import core.AppContainer;
import entity.SearchPostEntity;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MubPostSearchWorker extends Worker {

    public MubPostSearchWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public final Result doWork() {
        Context context = getApplicationContext();
        try {
            AppContainer appContainer = ((MyApplication)context).getAppContainer();

            String url;
            String orderBy;
            int postPerPage;
            String googleBlogId = "";
            String apiKey;
            String include;

            String searchQuery = getInputData().getString("search_query");
            boolean isLoadMore = getInputData().getBoolean("is_load_more", false);

            ModuleMub moduleData = ItemBundleBuilder.getModuleMub(context);
            if (moduleData != null){
                postPerPage     = moduleData.postPerPage;
                // The page size has a floor of 15: a module value of 10 becomes 15, while 20 stays
                // 20.
                postPerPage     = (moduleData.postPerPage >= 15) ? postPerPage : 15;
                url             = moduleData.url;
                orderBy         = moduleData.searchOrderBy;
                googleBlogId    = moduleData.googleBlogId;
                // The API key comes from AppSettings, not from the module data.
                apiKey          = AppSettings.getApiKey();
                // A null or empty include value becomes "", so the request always gets a non-null
                // string.
                include         = TextUtils.isEmpty(moduleData.include) ? "" : moduleData.include;
            } else {
                postPerPage = 15;
                url = "";
                // Without module data, search results are ordered by "relevance".
                orderBy = "relevance";
                apiKey = "";
                include = "";
            }

            boolean success = false;
            // Without module data googleBlogId stays "", so that case always takes the WordPress
            // branch.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(googleBlogId)) {
                Response<BloggerPost> response = null;
                // This is the token stored by an earlier search; it decides below whether a
                // request is sent at all.
                String nextPageToken = PreferenceManager.getDefaultSharedPreferences(context).getString("blogger_mub_next_page_token_search", "");
                // A load-more sends a request only when a token is stored; with no token, response
                // stays null.
                if (isLoadMore) {
                    if (!TextUtils.isEmpty(nextPageToken)) {
                        response = BloggerRestClient.getBloggerInterface()
                                .searchPost(googleBlogId, searchQuery, include, orderBy, nextPageToken, postPerPage, apiKey)
                                .execute();
                    }
                } else {
                    if (TextUtils.isEmpty(nextPageToken)) {
                        response = BloggerRestClient.getBloggerInterface()
                                .searchPost(googleBlogId, searchQuery, include, orderBy, postPerPage, apiKey)
                                .execute();
                    }
                }

                // A null response covers both cases where no request was sent, and it fails the
                // work with is_has_failed set to true.
                if ((response == null) || (!response.isSuccessful())) {
                    return Result.failure(createResult(true));
                }

                BloggerPost result = response.body();
                if (result != null) {
                    // The token is updated only when items come back. A missing next token stores
                    // "", so the next load-more sends no request.
                    if (result.items != null && !result.items.isEmpty()) {
                        //Save next page token
                        String nextToken = result.nextPageToken;
                        String storedToken = PreferenceManager.getDefaultSharedPreferences(context).getString("blogger_mub_next_page_token_search", "");
                        if (!TextUtils.isEmpty(nextToken)) {
                            // The token is written only when it differs from the stored one,
                            // ignoring case.
                            if (!storedToken.equalsIgnoreCase(nextToken)) {
                                AppPrefs.setBloggerMubSearchPageToken(context, nextToken);
                            }
                        } else {
                            AppPrefs.setBloggerMubSearchPageToken(context, "");
                        }

                        //Save blogger items
                        success = saveBloggerItems(appContainer, result.items);
                    }
                }
                // success stays false when the body is null, there are no items, or every item was
                // skipped. That case reports no_results_found instead of is_has_failed.
                if (!success) {
                    Data data = new Data.Builder()
                            .putBoolean("no_results_found", true)
                            .build();
                    return Result.failure(data);
                }
            } else {
                // A new search asks for page 1. A load-more reads the stored number, defaulting to
                // 1, and adds one, so a stored 2 requests page 3.
                int pageNum = 1;
                if (isLoadMore){
                    pageNum = PreferenceManager.getDefaultSharedPreferences(context).getInt("wp_mub_page_number_search", 1);
                    pageNum = pageNum+1;
                }

                Response<List<Post>> response = WPMubRestClient.getWpMubInterface(context)
                        .searchPost(searchQuery, orderBy, include, pageNum, postPerPage)
                        .execute();
                if ((response == null) || (!response.isSuccessful()))  {
                    return Result.failure(createResult(true));
                }

                List<Post> items = response.body();
                if ((items != null) && (!items.isEmpty())) {
                    // The page number is stored only on a load-more that returns posts. A new
                    // search does not write 1 back here.
                    if (isLoadMore)
                        AppPrefs.setWpMubSearchPageNumber(context, pageNum);

                    //Save wordpress posts
                    success = saveWordpressPosts(appContainer, items);
                }
                if (!success) {
                    Data data = new Data.Builder()
                            .putBoolean("no_results_found", true)
                            .build();
                    return Result.failure(data);
                }
            }

        } catch (Exception exception) {
            // Any exception, including a failed cast of the application context, ends the work
            // with is_has_failed set to true.
            return Result.failure(createResult(true));
        }

        // Posts were saved, so the output carries is_has_failed set to false.
        return Result.success(createResult(false));
    }

    /**
     * Puts one boolean under "is_has_failed" for the worker's output data.
     */
    public final Data createResult(boolean isHasFailed) {
        Map<String, Object> output = new HashMap<>();
        output.put("is_has_failed", isHasFailed);
        return new Data.Builder().putAll(output).build();
    }

    /**
     * Builds a bundle for each Blogger item and skips items whose bundle is empty or
     * country-blocked. An exception is swallowed per item, so one bad item does not stop the rest.
     * All rows go in one insertSearchResults call, and the method returns true only when at least
     * one row was built.
     */
    public final boolean saveBloggerItems(AppContainer appContainer, List<Item> items) {
        boolean success = false;

        List<SearchPostEntity> rowItems = new ArrayList<>();
        for (Item item : items) {
            try {
                BaseBundle bundle = ItemBundleBuilder.buildItemBundle(getApplicationContext(), item, true);
                if (bundle.isEmpty())
                    continue;

                boolean isCountryBlocked = bundle.getBoolean("is_country_blocked", false);
                // The blocked flag drops an item only while AppSettings has country blocking
                // enabled.
                boolean isCountryExcluded = (AppSettings.isCountryBlockEnabled() && isCountryBlocked);
                if (isCountryExcluded)
                    continue;

                SearchPostEntity rowItem = new SearchPostEntity();
                // Blogger item ids are already strings and are stored as they are.
                rowItem.postId = item.id;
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
                // savedAt records when the row was built, not when the post was published.
                rowItem.savedAt = System.currentTimeMillis();
                rowItems.add(rowItem);
            } catch (Exception e) {}
        }

        // With no rows, nothing is inserted and false is returned, which doWork reports as no
        // results.
        if (!rowItems.isEmpty()) {
            appContainer.insertSearchResults(rowItems);
            success = true;
        }
        return  success;
    }

    /**
     * Works like saveBloggerItems but builds bundles with buildPostBundle from WordPress posts. It
     * returns true only when at least one row is inserted.
     */
    public final boolean saveWordpressPosts(AppContainer appContainer, List<Post> items) {
        boolean success = false;

        List<SearchPostEntity> rowItems = new ArrayList<>();
        for (Post item : items) {
            try {
                BaseBundle bundle = ItemBundleBuilder.buildPostBundle(getApplicationContext(), item, true);
                if (bundle.isEmpty())
                    continue;

                boolean isCountryBlocked = bundle.getBoolean("is_country_blocked", false);
                boolean isCountryExcluded = (AppSettings.isCountryBlockEnabled() && isCountryBlocked);
                if (isCountryExcluded)
                    continue;

                SearchPostEntity rowItem = new SearchPostEntity();
                // WordPress ids are converted to strings to fit the shared postId column.
                rowItem.postId = String.valueOf(item.id);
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
            appContainer.insertSearchResults(rowItems);
            success = true;
        }
        return  success;
    }
}

/*
 * Runs a search against the configured post source in the background and stores the matching posts
 * as search entries. doWork reads the query and a load-more flag from the input and takes source
 * settings from ModuleMuv. It calls Blogger when both a blog URL and a blog id are set, and
 * WordPress otherwise. Blogger pages are followed by a next-page token and WordPress pages by a
 * page number, both kept in preferences between runs so that a load-more call continues where the
 * last one stopped. Each returned page goes through one of the two save methods, which turn posts
 * into bundles and then entries and insert them with one container call. The work result tells
 * callers whether the request failed or simply found nothing.
 */
package com.normevel.app.service.modules.muv;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.normevel.app.api.wordpress.muv.WPMuvRestClient;
import com.normevel.app.model.modules.muv.ModuleMuv;

import app.auth.token.AppPrefs;
import app.auth.token.AppSettings;
import app.auth.token.ItemBundleBuilder;

import core.AppContainer;
import entity.MuvSearchEntry;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MuvPostSearchWorker extends Worker {

    /**
     * Converts one page of Blogger items into search entries and inserts them together. It returns
     * true only when at least one entry was inserted, so false covers both an empty list and a
     * page where every item was skipped. Each item is turned into a bundle by ItemBundleBuilder,
     * and its fields are copied into the entry key by key.
     */
    public final boolean saveBloggerSearchItems(@NonNull AppContainer appContainer, @NonNull List<Item> bloggerPosts) {
        List<MuvSearchEntry> muvList = new ArrayList<>();
        for (int i = 0; i < bloggerPosts.size(); i++) {
            Item item = bloggerPosts.get(i);
            MuvSearchEntry mainPost = new MuvSearchEntry();
            try {
                // Any exception from building or reading the bundle drops just this item, and the
                // loop moves on to the next one.
                BaseBundle bundle = ItemBundleBuilder.buildItemBundle(getApplicationContext(), item, true);
                // An empty bundle means nothing usable came out of the item, so it gets no entry.
                if (bundle.isEmpty()) {
                    continue;
                }

                boolean block = bundle.getBoolean("is_country_blocked", false);
                // Only the country flag is checked, and only while AppSettings has country
                // blocking turned on; with it off, flagged items are kept.
                if (AppSettings.isCountryBlockEnabled() && block) {
                    continue;
                }

                // Blogger ids are stored as they come, while the WordPress method below converts
                // its id with String.valueOf.
                mainPost.postId = item.id;
                mainPost.module = bundle.getString("m_module", "");
                mainPost.modulePlayer = bundle.getString("m_module_player", "");
                mainPost.title = bundle.getString("title");
                mainPost.date = bundle.getString("date");
                mainPost.dateMillis = bundle.getLong("date_millis");
                mainPost.content = bundle.getString("content");
                mainPost.format = bundle.getString("format");
                mainPost.duration = bundle.getString("duration");
                mainPost.poster = bundle.getString("poster");
                mainPost.thumb = bundle.getString("thumb");
                mainPost.thumbFull = bundle.getString("thumbFull");
                mainPost.streamData = bundle.getString("stream_data");
                mainPost.postUrl = bundle.getString("b_url");
                mainPost.postCategories = bundle.getString("b_categories");
                mainPost.postTags = bundle.getString("b_tags");
                mainPost.badge1 = bundle.getString("badge1");
                mainPost.badge2 = bundle.getString("badge2");
                mainPost.badge3 = bundle.getString("badge3");
                // Set when the entry is built, not when the batch is inserted.
                mainPost.timestamp = System.currentTimeMillis();
                muvList.add(mainPost);

            } catch (Exception e) {
                continue;
            }
        }

        // One insert call per page; with nothing to insert, the container is not called at all.
        if (!muvList.isEmpty()) {
            appContainer.insertMuvSearchEntries(muvList);
            return true;
        }
        return false;
    }

    /**
     * Same steps as saveBloggerSearchItems but for WordPress posts, using buildPostBundle; the
     * return value has the same meaning.
     */
    public final boolean saveWordpressSearchPosts(@NonNull AppContainer appContainer, @NonNull List<Post> wpPosts) {
        List<MuvSearchEntry> muvList = new ArrayList<>();
        for (int i = 0; i < wpPosts.size(); i++) {
            Post item = wpPosts.get(i);
            MuvSearchEntry mainPost = new MuvSearchEntry();
            try {
                BaseBundle bundle = ItemBundleBuilder.buildPostBundle(getApplicationContext(), item, true);
                if (bundle.isEmpty()) {
                    continue;
                }

                boolean block = bundle.getBoolean("is_country_blocked", false);
                if (AppSettings.isCountryBlockEnabled() && block) {
                    continue;
                }

                mainPost.postId = String.valueOf(item.id);
                mainPost.module = bundle.getString("m_module", "");
                mainPost.modulePlayer = bundle.getString("m_module_player", "");
                mainPost.title = bundle.getString("title");
                mainPost.date = bundle.getString("date");
                mainPost.dateMillis = bundle.getLong("date_millis");
                mainPost.content = bundle.getString("content");
                mainPost.format = bundle.getString("format");
                mainPost.duration = bundle.getString("duration");
                mainPost.poster = bundle.getString("poster");
                mainPost.thumb = bundle.getString("thumb");
                mainPost.thumbFull = bundle.getString("thumbFull");
                mainPost.streamData = bundle.getString("stream_data");
                mainPost.postUrl = bundle.getString("b_url");
                mainPost.postCategories = bundle.getString("b_categories");
                mainPost.postTags = bundle.getString("b_tags");
                mainPost.badge1 = bundle.getString("badge1");
                mainPost.badge2 = bundle.getString("badge2");
                mainPost.badge3 = bundle.getString("badge3");
                mainPost.timestamp = System.currentTimeMillis();
                muvList.add(mainPost);

            } catch (Exception e) {
                continue;
            }
        }

        if (!muvList.isEmpty()) {
            appContainer.insertMuvSearchEntries(muvList);
            return true;
        }
        return false;
    }

    /**
     * Wraps a single is_has_failed flag as WorkManager output; doWork passes true for request and
     * exception failures and false on success.
     */
    public final Data buildResultData(boolean failed) {
        Map<String, Object> data = new HashMap<>();
        data.put("is_has_failed", failed);
        return new Data.Builder().putAll(data).build();
    }

    public MuvPostSearchWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public final Result doWork() {
        Context context = getApplicationContext();
        try {
            AppContainer appContainer = ((MyApplication)context).getAppContainer();
            String searchQuery = getInputData().getString("search_query");
            // False for a fresh search, which starts from the first page; true continues from the
            // paging state saved by an earlier run.
            boolean isLoadMore = getInputData().getBoolean("is_load_more", false);

            // These defaults hold when no ModuleMuv is configured: the empty url and blog id force
            // the WordPress path, results are ordered by relevance and 15 posts are requested.
            String url = "", googleBlogId = "", orderBy = "relevance", include = "", apiKey = "";
            int maxPost = 15;

            ModuleMuv muv = ItemBundleBuilder.getModuleMuv(context);
            if (muv != null) {
                url = muv.url;
                googleBlogId = muv.googleBlogId;
                apiKey = AppSettings.getApiKey();
                orderBy = muv.searchOrderBy;
                include = muv.include;

                // at least 15 posts per page
                maxPost = muv.postPerPage;
                // For example, a configured 10 becomes 15, while 25 is used as is.
                if (maxPost < 15) {
                    maxPost = 15;
                }
            }

            // TextUtils.isEmpty also treats null as empty, so a null include from the module
            // becomes an empty string here.
            if (TextUtils.isEmpty(include)) {
                include = "";
            }

            // Blogger is used when both url and blog id are set, otherwise WordPress
            boolean isBlogger = !TextUtils.isEmpty(url) && !TextUtils.isEmpty(googleBlogId);

            if (isBlogger) {
                // Blogger paging state left by the previous search; it reads as empty when none is
                // stored.
                String nextPageToken = PreferenceManager.getDefaultSharedPreferences(context).getString("blogger_muv_next_page_token_search", "");
                Response<BloggerPost> response = null;

                if (isLoadMore) {
                    // Load-more needs a stored token. Without one, no request is sent, response
                    // stays null and the run ends as a failure with is_has_failed true.
                    if (!TextUtils.isEmpty(nextPageToken)) {
                        response = BloggerRestClient.getBloggerInterface().searchPost(
                                googleBlogId,
                                searchQuery,
                                include,
                                orderBy,
                                nextPageToken,
                                maxPost,
                                apiKey
                        ).execute();
                    }
                } else {
                    if (TextUtils.isEmpty(nextPageToken)) {
                        response = BloggerRestClient.getBloggerInterface().searchPost(
                                googleBlogId,
                                searchQuery,
                                include,
                                orderBy,
                                maxPost,
                                apiKey
                        ).execute();
                    }
                }

                // A missing response and an HTTP error are handled alike, as a failed request.
                if (response != null && response.isSuccessful()) {
                    BloggerPost bloggerResults = response.body();
                    boolean saved = false;
                    if (bloggerResults != null && bloggerResults.items != null && !bloggerResults.items.isEmpty()) {
                        nextPageToken = bloggerResults.nextPageToken;
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                        String existingNextPageToken = sharedPreferences.getString("blogger_muv_next_page_token_search", "");
                        if (!TextUtils.isEmpty(nextPageToken)) {
                            // The write is skipped when the new token equals the stored one,
                            // ignoring case.
                            if (!existingNextPageToken.equalsIgnoreCase(nextPageToken)) {
                                AppPrefs.setBloggerMuvSearchPageToken(context, nextPageToken);
                            }
                        } else {
                            // A page without a token is the last one, so the stored token is
                            // cleared and a later load-more sends no request.
                            AppPrefs.setBloggerMuvSearchPageToken(context, "");
                        }
                        saved = saveBloggerSearchItems(appContainer, bloggerResults.items);
                    }

                    // Reached both when the page had no items and when every item was skipped.
                    // This failure carries no_results_found instead of is_has_failed, so callers
                    // can tell an empty search from a broken one.
                    if (!saved) {
                        Map<String, Object> data = new HashMap<>();
                        data.put("no_results_found", true);
                        Data outputData = new Data.Builder().putAll(data).build();
                        return Result.failure(outputData);
                    }

                } else {
                    return Result.failure(buildResultData(true));
                }
            } else {
                // WordPress pages are numbered from 1. Load-more asks for the page after the
                // stored one, so a stored 2 gives a request for page 3.
                int nextPageNumber = 1;
                if (isLoadMore) {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                    nextPageNumber = sharedPreferences.getInt("wp_muv_page_number_search", 1);
                    ++nextPageNumber;
                }

                // execute() runs the call on this worker thread; an exception it throws is caught
                // below and reported as is_has_failed true.
                Response<List<Post>> response = WPMuvRestClient.getWpMuvInterface(context).searchPost(
                        searchQuery,
                        orderBy,
                        include,
                        nextPageNumber,
                        maxPost
                ).execute();

                if (response.isSuccessful()) {
                    List<Post> wpResults = response.body();
                    boolean saved = false;
                    if (wpResults != null && !wpResults.isEmpty()) {
                        // Only a load-more that got posts moves the stored page number forward, so
                        // an empty page leaves it where it was and the next load-more asks for the
                        // same page again.
                        if (isLoadMore) {
                            AppPrefs.setWpMuvSearchPageNumber(context, nextPageNumber);
                        }
                        saved = saveWordpressSearchPosts(appContainer, wpResults);
                    }

                    if (!saved) {
                        Map<String, Object> data = new HashMap<>();
                        data.put("no_results_found", true);
                        Data outputData = new Data.Builder().putAll(data).build();
                        return Result.failure(outputData);
                    }
                } else {
                    return Result.failure(buildResultData(true));
                }
            }

        } catch (Exception ignored) {
            // Any exception in the run ends here as a failure with is_has_failed true, including a
            // failed cast of the context to MyApplication.
            return Result.failure(buildResultData(true));
        }

        // Reached only when a page was fetched and at least one entry was inserted.
        return Result.success(buildResultData(false));
    }
}

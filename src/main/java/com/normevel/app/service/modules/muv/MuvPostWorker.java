/*
 * Fetches one page of posts for a module's category in the background and stores them as post
 * entries tied to that module. doWork takes the module id, category and load-more flag from the
 * input, reads the sort order from the module's database row and reads the source settings from
 * ModuleMuv. It calls Blogger when both a blog URL and a blog id are set, and WordPress otherwise.
 * Paging state is kept per module in AppPrefs: a next-page token for Blogger and a page number for
 * WordPress. The two save methods turn each page into entries and insert them in one batch, and
 * each return from doWork first clears the module's page-loading flag.
 */
package com.normevel.app.service.modules.muv;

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
import com.normevel.app.api.wordpress.muv.WPMuvRestClient;
import com.normevel.app.db.AppDatabase;
import com.normevel.app.model.modules.muv.ModuleMuv;

import app.auth.token.AppPrefs;
import app.auth.token.AppSettings;
import app.auth.token.ItemBundleBuilder;

import core.AppContainer;
import app.work.WorkDataBuilder;
import entity.MuvPostEntry;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MuvPostWorker extends Worker {

    /**
     * Converts a page of Blogger items into entries stamped with moduleId and inserts them in one
     * batch. Items whose bundle is empty, fails to build, or is flagged as country-blocked or
     * excluded are left out. Unlike the search worker, this method honours the country flag
     * whatever AppSettings says. It returns nothing, so a page where every item is skipped passes
     * silently.
     */
    public final void saveBloggerItems(int moduleId, @NonNull AppContainer appContainer, @NonNull List<Item> bloggerPosts) {
        List<MuvPostEntry> muvList = new ArrayList<>();
        for (int i = 0; i < bloggerPosts.size(); i++) {
            Item item = bloggerPosts.get(i);
            MuvPostEntry mainPost = new MuvPostEntry();
            try {
                BaseBundle bundle = ItemBundleBuilder.buildItemBundle(getApplicationContext(), item, true);
                if (bundle.isEmpty()) {
                    continue;
                }

                boolean block = bundle.getBoolean("is_country_blocked", false);
                boolean excluded = bundle.getBoolean("is_excluded", false);
                if (block || excluded) {
                    continue;
                }

                mainPost.postId = item.id;
                // Entries from different modules stay distinguishable by this id.
                mainPost.moduleId = moduleId;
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

        // When every item was skipped, no insert is made.
        if (!muvList.isEmpty()) {
            AppDatabase database = appContainer.database;
            database.muvPostDao().insertAll(muvList);
        }
    }

    /**
     * WordPress counterpart of saveBloggerItems with the same skip rules; it builds bundles with
     * buildPostBundle and converts the id with String.valueOf.
     */
    public final void saveWordpressPosts(int moduleId, @NonNull AppContainer appContainer, @NonNull List<Post> wpPosts) {
        List<MuvPostEntry> muvList = new ArrayList<>();
        for (int i = 0; i < wpPosts.size(); i++) {
            Post item = wpPosts.get(i);
            MuvPostEntry mainPost = new MuvPostEntry();
            try {
                BaseBundle bundle = ItemBundleBuilder.buildPostBundle(getApplicationContext(), item, true);
                if (bundle.isEmpty()) {
                    continue;
                }

                boolean block = bundle.getBoolean("is_country_blocked", false);
                boolean excluded = bundle.getBoolean("is_excluded", false);
                if (block || excluded) {
                    continue;
                }

                mainPost.postId = String.valueOf(item.id);
                mainPost.moduleId = moduleId;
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
            AppDatabase database = appContainer.database;
            database.muvPostDao().insertAll(muvList);
        }
    }

    public MuvPostWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public final Result doWork() {
        Context context = getApplicationContext();
        // Defaults to -1 when the input has no module id; the per-module preference calls and the
        // database lookup below then use -1 as well.
        int moduleId = getInputData().getInt("module_id", -1);

        Map<String, Object> failedData = new HashMap<>();
        // Built once before the try, so every failure return hands back this same output.
        Data outputDataFailed = WorkDataBuilder.build(failedData, "is_has_failed", Boolean.TRUE, failedData);

        try {
            AppContainer appContainer = ((MyApplication)context).getAppContainer();
            String categoryId = getInputData().getString("cat_id");
            // The sort order comes from the module's stored row rather than from ModuleMuv; an
            // exception from this lookup ends the run through the catch below.
            String orderBy = appContainer.database.moduleDao().getById(moduleId).orderBy;
            boolean isLoadMore = getInputData().getBoolean("is_load_more", false);

            String url = "", googleBlogId = "", apiKey = "", exclude = "";
            // Without a ModuleMuv, the url and blog id stay empty, so the WordPress path is taken
            // with 15 posts per page and an empty exclude.
            int maxPost = 15;

            ModuleMuv muv = ItemBundleBuilder.getModuleMuv(context);
            if (muv != null) {
                url = muv.url;
                googleBlogId = muv.googleBlogId;
                apiKey = AppSettings.getApiKey();
                exclude = muv.exclude;
                // at least 15 posts per page
                maxPost = muv.postPerPage;
                // For example, a configured 10 becomes 15.
                if (maxPost < 15) {
                    maxPost = 15;
                }
            }

            // Blogger is used when both url and blog id are set, otherwise WordPress
            boolean isBlogger = !TextUtils.isEmpty(url) && !TextUtils.isEmpty(googleBlogId);
            if (isBlogger) {
                String nextPageToken = AppPrefs.getBloggerMuvNextPageToken(context, moduleId);
                Response<BloggerPost> response = null;

                // Load-more needs a stored token, otherwise response stays null and the else
                // branch reports failure. A first load always asks for the first page.
                if (isLoadMore) {
                    if (!TextUtils.isEmpty(nextPageToken)) {
                        response = BloggerRestClient.getBloggerInterface().getPostsByCategories(
                                googleBlogId,
                                categoryId,
                                orderBy,
                                nextPageToken,
                                maxPost,
                                apiKey
                        ).execute();
                    }
                } else {
                    response = BloggerRestClient.getBloggerInterface().getPostsByCategories(
                            googleBlogId,
                            categoryId,
                            orderBy,
                            maxPost,
                            apiKey
                    ).execute();
                }

                if (response != null && response.isSuccessful()) {
                    BloggerPost bloggerResults = response.body();
                    // An empty or missing item list leaves both the stored token and the database
                    // untouched, and the run still ends as a success.
                    if (bloggerResults != null && bloggerResults.items != null && !bloggerResults.items.isEmpty()) {
                        nextPageToken = bloggerResults.nextPageToken;
                        String existingNextPageToken = AppPrefs.getBloggerMuvNextPageToken(context, moduleId);
                        if (!TextUtils.isEmpty(nextPageToken)) {
                            // The token is rewritten only when it differs from the stored one,
                            // ignoring case; a page without a token clears it, so a later
                            // load-more sends no request.
                            if (!existingNextPageToken.equalsIgnoreCase(nextPageToken)) {
                                AppPrefs.setBloggerMuvNextPageToken(context, nextPageToken, moduleId);
                            }
                        } else {
                            AppPrefs.setBloggerMuvNextPageToken(context, "", moduleId);
                        }

                        saveBloggerItems(moduleId, appContainer, bloggerResults.items);
                    }
                } else {
                    // The loading flag is reset before every return, so the module is not left
                    // marked as loading after a failed run.
                    AppPrefs.setCurrentMuvPageLoading(context, moduleId, false);
                    return Result.failure(outputDataFailed);
                }
            } else {
                int nextPageNumber = 1;
                if (isLoadMore) {
                    // Load-more asks for the page after the last stored one: a stored 3 gives a
                    // request for page 4, which is stored in turn if it returns posts.
                    nextPageNumber = AppPrefs.getWpMuvPageNumber(context, moduleId);
                    ++nextPageNumber;
                }

                // execute() blocks this worker thread; an exception it throws is handled by the
                // catch below.
                Response<List<Post>> response = WPMuvRestClient.getWpMuvInterface(context).getPostsByCategories(
                        categoryId,
                        exclude,
                        orderBy,
                        nextPageNumber,
                        maxPost
                ).execute();

                if (response.isSuccessful()) {
                    List<Post> wpResults = response.body();
                    if (wpResults != null && !wpResults.isEmpty()) {
                        // Stored only after a non-empty page (a first load stores 1), so an
                        // empty page does not advance it.
                        AppPrefs.setWpMuvPageNumber(context, moduleId, nextPageNumber);
                        saveWordpressPosts(moduleId, appContainer, wpResults);
                    }
                } else {
                    AppPrefs.setCurrentMuvPageLoading(context, moduleId, false);
                    return Result.failure(outputDataFailed);
                }
            }

        } catch (Exception ignored) {
            // Any exception in the run ends here as a failure, including a failed cast of the
            // context to MyApplication or an error from the module lookup.
            AppPrefs.setCurrentMuvPageLoading(context, moduleId, false);
            return Result.failure(outputDataFailed);
        }

        // Success carries no output data, even when the page came back empty.
        AppPrefs.setCurrentMuvPageLoading(context, moduleId, false);
        return Result.success();
    }
}

/*
 * Fetches the posts related to one post and caches them in the related-post table, as a
 * WorkManager job. The stored module base URL is compared against each module's Blogger and
 * WordPress base URLs to pick the endpoint, blog id, API key and page size. That choice sends the
 * work to either the Blogger or the WordPress branch. A fresh load empties the table and requests
 * the first page. A load-more reads the stored page token or page number and appends the next
 * page. Every failure path returns the same output flag, while new rows are written only through
 * the two save methods.
 */
package com.normevel.app.service.modules;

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
import com.normevel.app.api.wordpress.WPRestClient;
import com.normevel.app.api.wordpress.model.Post;
import com.normevel.app.model.modules.mav.SubModuleMav;
import com.normevel.app.model.modules.mic.ModuleMic;
import com.normevel.app.model.modules.mub.ModuleMub;
import com.normevel.app.model.modules.muv.ModuleMuv;

import app.auth.token.AppPrefs;
import app.auth.token.AppSettings;
import app.auth.token.ItemBundleBuilder;

import core.AppContainer;
import app.entity.RelatedPostEntity;
import retrofit2.Call;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class PostRelatedWorker extends Worker {

    public PostRelatedWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public final Result doWork() {
        Context context = getApplicationContext();
        // One failure payload is shared by every failure return, including caught exceptions, so
        // callers can check the same boolean flag whatever went wrong.
        Data failedData = new Data.Builder().putBoolean("is_has_failed", true).build();

        try {
            AppContainer appContainer = ((MyApplication) context).getAppContainer();
            String postId = getInputData().getString("post_id");
            String categoryIds = getInputData().getString("is_post_categories");
            String tagIds = getInputData().getString("is_post_tags");
            boolean isLoadMore = getInputData().getBoolean("is_load_more", false);
            // This stored value selects the module: each block below compares it with that
            // module's Blogger and WordPress base URLs and, on a match, takes over the request
            // settings.
            String moduleApiBaseUrl = PreferenceManager.getDefaultSharedPreferences(context).getString("module_api_base_url", "");
            String moduleBaseUrlBloggerMav = AppPrefs.getBloggerMavApiBaseUrl(context);
            String moduleBaseUrlWordpressMav = AppPrefs.getWpMavApiBaseUrl(context);
            String url = "";
            String googleBlogId = "";
            String apiKey = "";
            // Default page size used when no module matches; the blocks below only raise it or,
            // for mav, clamp it to at least 10.
            int relatedCount = 10;

            // For mav the configured size replaces the default but is floored at 10, e.g.
            // relatedPerPage 6 gives 10 and 25 gives 25.
            if (moduleApiBaseUrl.equals(moduleBaseUrlBloggerMav) || moduleApiBaseUrl.equals(moduleBaseUrlWordpressMav)) {
                SubModuleMav mav = ItemBundleBuilder.getSubModuleMav(context);
                if (mav != null) {
                    url = mav.url;
                    googleBlogId = mav.googleBlogId;
                    relatedCount = mav.relatedPerPage;
                    apiKey = AppSettings.getMavApiKey();
                    if (relatedCount < 10) {
                        relatedCount = 10;
                    }
                }
            }

            String moduleBaseUrlBloggerMic = AppPrefs.getBloggerMicApiBaseUrl(context);
            String moduleBaseUrlWordpressMic = AppPrefs.getWpMicApiBaseUrl(context);
            // If more than one module matches, the later block overwrites url, blog id and key, so
            // the last match in the order mav, mic, mub, muv wins. Its page size, though, is only
            // taken when not smaller than the current one, e.g. current 10 and module 8 stays 10,
            // module 20 gives 20.
            if (moduleApiBaseUrl.equals(moduleBaseUrlBloggerMic) || moduleApiBaseUrl.equals(moduleBaseUrlWordpressMic)) {
                ModuleMic module = ItemBundleBuilder.getModuleMic(context);
                if (module != null) {
                    url = module.url;
                    googleBlogId = module.googleBlogId;
                    apiKey = AppSettings.getMicApiKey();
                    if (module.relatedPerPage >= relatedCount) {
                        relatedCount = module.relatedPerPage;
                    }
                }
            }

            String moduleBaseUrlBloggerMub = AppPrefs.getBloggerMubApiBaseUrl(context);
            String moduleBaseUrlWordpressMub = AppPrefs.getWpMubApiBaseUrl(context);
            // Same rules as the mic block: later matches win for url, blog id and key, and the
            // page size only grows.
            if (moduleApiBaseUrl.equals(moduleBaseUrlBloggerMub) || moduleApiBaseUrl.equals(moduleBaseUrlWordpressMub)) {
                ModuleMub module = ItemBundleBuilder.getModuleMub(context);
                if (module != null) {
                    url = module.url;
                    googleBlogId = module.googleBlogId;
                    apiKey = AppSettings.getMubApiKey();
                    if (module.relatedPerPage >= relatedCount) {
                        relatedCount = module.relatedPerPage;
                    }
                }
            }

            String moduleBaseUrlBloggerMuv = AppPrefs.getBloggerMuvApiBaseUrl(context);
            String moduleBaseUrlWordpressMuv = AppPrefs.getWpMuvApiBaseUrl(context);
            // Last of the four checks, so a match here sets the final url, blog id and key.
            if (moduleApiBaseUrl.equals(moduleBaseUrlBloggerMuv) || moduleApiBaseUrl.equals(moduleBaseUrlWordpressMuv)) {
                ModuleMuv module = ItemBundleBuilder.getModuleMuv(context);
                if (module != null) {
                    url = module.url;
                    googleBlogId = module.googleBlogId;
                    apiKey = AppSettings.getMuvApiKey();
                    if (module.relatedPerPage >= relatedCount) {
                        relatedCount = module.relatedPerPage;
                    }
                }
            }

            // The Blogger path needs both url and blog id to be non-empty. Otherwise the
            // WordPress path runs.
            boolean isBlogger = !TextUtils.isEmpty(url) && !TextUtils.isEmpty(googleBlogId);

            if (isBlogger) {
                Call<BloggerPost> call = null;
                // Load-more depends on the token saved by an earlier Blogger response; with no
                // stored token no call is built and the job fails below, which is how "no more
                // pages" is reported.
                if (isLoadMore) {
                    String nextPageToken = PreferenceManager.getDefaultSharedPreferences(context).getString("blogger_next_page_token_related", "");
                    if (!TextUtils.isEmpty(nextPageToken)) {
                        call = BloggerRestClient.getBloggerInterface().getPostsByCategories(googleBlogId, categoryIds, "published", nextPageToken, relatedCount, apiKey);
                    }
                } else {
                    // The table is cleared before the request, so a fresh load that then fails
                    // leaves no related posts at all rather than stale ones.
                    appContainer.database.relatedPostDao().deleteAll();
                    call = BloggerRestClient.getBloggerInterface().getPostsByCategories(googleBlogId, categoryIds, "published", relatedCount, apiKey);
                }

                if (call == null) {
                    return Result.failure(failedData);
                }

                Response<BloggerPost> response = call.execute();
                if (!response.isSuccessful()) {
                    return Result.failure(failedData);
                }

                BloggerPost bloggerPost = response.body();
                // An empty page counts as failure, so callers cannot tell "no results" from an
                // error except through the shared flag.
                if (bloggerPost == null || bloggerPost.items == null || bloggerPost.items.isEmpty()) {
                    return Result.failure(failedData);
                }

                String nextPageToken = bloggerPost.nextPageToken;
                String currentPageToken = PreferenceManager.getDefaultSharedPreferences(context).getString("blogger_next_page_token_related", "");
                // A new token is written only when it differs, ignoring case, from the stored one.
                // A response without a token clears the stored value, so the next load-more stops
                // at the null-call check.
                if (!TextUtils.isEmpty(nextPageToken)) {
                    if (!currentPageToken.equalsIgnoreCase(nextPageToken)) {
                        AppPrefs.setBloggerRelatedPageToken(context, nextPageToken);
                    }
                } else {
                    AppPrefs.setBloggerRelatedPageToken(context, "");
                }

                // Token bookkeeping runs before saving, so a save that inserts nothing still
                // advances paging.
                saveBloggerPosts(appContainer, bloggerPost.items);
            } else {
                // wordpress
                int page = 1;
                // WordPress pages start at 1. Load-more asks for the page after the stored one,
                // e.g. stored 2 requests 3. A fresh load always asks for page 1.
                if (isLoadMore) {
                    page = PreferenceManager.getDefaultSharedPreferences(context).getInt("wordpress_page_number_related", 1);
                    page++;
                } else {
                    appContainer.database.relatedPostDao().deleteAll();
                }

                // The WordPress client is reset before each fetch, just ahead of the interface
                // lookup below.
                WPRestClient.reset();
                Call<List<Post>> call = null;
                // With tag ids the tag-filtered query is used, otherwise the category-only query.
                // Both pass the current post id, the categories, date ordering, the page and the
                // page size.
                if (!TextUtils.isEmpty(tagIds)) {
                    call = WPRestClient.getWpInterface(context).getRelatedWpPostsByTags(tagIds, postId, categoryIds, "date", page, relatedCount);
                } else {
                    call = WPRestClient.getWpInterface(context).getRelatedWpPosts(postId, categoryIds, "date", page, relatedCount);
                }

                Response<List<Post>> response = call.execute();
                if (!response.isSuccessful()) {
                    return Result.failure(failedData);
                }

                List<Post> posts = response.body();
                if (posts == null || posts.isEmpty()) {
                    return Result.failure(failedData);
                }

                // The page number is stored only after a non-empty successful response, so a
                // failed load-more requests the same page again next time.
                AppPrefs.setWordpressRelatedPageNumber(context, page);

                saveWordpressPosts(appContainer, posts);
            }
        } catch (Exception e) {
            return Result.failure(failedData);
        }

        return Result.success();
    }

    /**
     * Turns Blogger items into related-post rows via the shared bundle builder and inserts them in
     * one batch. Items with an empty bundle, a country-blocked flag or an excluded flag are
     * dropped. An exception while converting one item skips only that item.
     */
    public final void saveBloggerPosts(AppContainer appContainer, List<Item> bloggerPosts) {
        List<RelatedPostEntity> relatedPosts = new ArrayList<>();
        for (Item item : bloggerPosts) {
            try {
                BaseBundle bundle = ItemBundleBuilder.buildItemBundle(getApplicationContext(), item, true);
                if (!bundle.isEmpty() && !bundle.getBoolean("is_country_blocked", false)) {
                    if (!bundle.getBoolean("is_excluded", false)) {
                        RelatedPostEntity post = new RelatedPostEntity();

                        // The row id comes from the item itself, not from the bundle.
                        post.postId = item.id;
                        post.module = bundle.getString("m_module", "");
                        post.modulePlayer = bundle.getString("m_module_player", "");
                        post.title = bundle.getString("title");
                        post.date = bundle.getString("date");
                        post.dateMillis = bundle.getLong("date_millis");
                        post.content = bundle.getString("content");
                        post.format = bundle.getString("format");
                        post.duration = bundle.getString("duration");
                        post.poster = bundle.getString("poster");
                        post.thumb = bundle.getString("thumb");
                        post.thumbFull = bundle.getString("thumbFull");
                        post.streamData = bundle.getString("stream_data");
                        post.url = bundle.getString("b_url");
                        post.categories = bundle.getString("b_categories");
                        post.tags = bundle.getString("b_tags");
                        post.badge1 = bundle.getString("badge1");
                        post.badge2 = bundle.getString("badge2");
                        post.badge3 = bundle.getString("badge3");
                        // createdAt is the wall-clock time of conversion, not the post's publish
                        // date.
                        post.createdAt = System.currentTimeMillis();

                        relatedPosts.add(post);
                    }
                }
            } catch (Exception ignored) {
                continue;
            }
        }

        // No insert is issued when every item was filtered out or failed conversion.
        if (!relatedPosts.isEmpty()) {
            appContainer.database.relatedPostDao().insertAll(relatedPosts);
        }
    }

    /**
     * Same conversion for WordPress posts via the post bundle builder, with the numeric post id
     * stored as a string; filtering, per-post error skipping and the single batch insert match the
     * Blogger method.
     */
    public final void saveWordpressPosts(AppContainer appContainer, List<Post> wpPosts) {
        List<RelatedPostEntity> relatedPosts = new ArrayList<>();
        for (Post post : wpPosts) {
            try {
                BaseBundle bundle = ItemBundleBuilder.buildPostBundle(getApplicationContext(), post, true);
                if (!bundle.isEmpty() && !bundle.getBoolean("is_country_blocked", false)) {
                    if (!bundle.getBoolean("is_excluded", false)) {
                        RelatedPostEntity item = new RelatedPostEntity();

                        item.postId = String.valueOf(post.id);
                        item.module = bundle.getString("m_module", "");
                        item.modulePlayer = bundle.getString("m_module_player", "");
                        item.title = bundle.getString("title");
                        item.date = bundle.getString("date");
                        item.dateMillis = bundle.getLong("date_millis");
                        item.content = bundle.getString("content");
                        item.format = bundle.getString("format");
                        item.duration = bundle.getString("duration");
                        item.poster = bundle.getString("poster");
                        item.thumb = bundle.getString("thumb");
                        item.thumbFull = bundle.getString("thumbFull");
                        item.streamData = bundle.getString("stream_data");
                        item.url = bundle.getString("b_url");
                        item.categories = bundle.getString("b_categories");
                        item.tags = bundle.getString("b_tags");
                        item.badge1 = bundle.getString("badge1");
                        item.badge2 = bundle.getString("badge2");
                        item.badge3 = bundle.getString("badge3");
                        // Wall-clock conversion time, as in the Blogger method.
                        item.createdAt = System.currentTimeMillis();

                        relatedPosts.add(item);
                    }
                }
            } catch (Exception ignored) {
                continue;
            }
        }

        // Skipped when nothing survived filtering, leaving whatever rows the table already holds.
        if (!relatedPosts.isEmpty()) {
            appContainer.database.relatedPostDao().insertAll(relatedPosts);
        }
    }
}

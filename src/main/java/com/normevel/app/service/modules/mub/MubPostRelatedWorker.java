/*
 * Fills the related-post cache for one post from Blogger or WordPress, with paging for "load
 * more". The input data supplies post_id, is_post_categories, is_post_tags and is_load_more. A
 * first-page load deletes every cached related row before fetching, and a load-more appends.
 * Blogger pages by a next-page token kept in default shared preferences, and WordPress by a stored
 * page number. saveRelatedItems or saveRelatedPosts turns the results into CachedRelatedPost rows,
 * skipping empty or country-blocked entries and inserting them in one batch. Each failure returns
 * the same output data marked is_has_failed.
 */
package com.normevel.app.service.modules.mub;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.preference.DefaultPreferences;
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
import entity.CachedRelatedPost;
import app.work.WorkDataBuilder;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MubPostRelatedWorker extends Worker {

    public MubPostRelatedWorker(final Context appContext, final WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        final Context context = this.getApplicationContext();
        // build failed output data
        final HashMap<String, Object> failMap = new HashMap<>();
        // Built before the try so that every failure return, including the one in the catch,
        // carries the same output data.
        final Data failData = WorkDataBuilder.build(failMap, "is_has_failed", Boolean.TRUE, failMap);
        try {
            // get app application and container
            {
                // If the application context is not MyApplication, the cast throws and the catch
                // returns failData.
                final MyApplication application = (MyApplication) context;
                final AppContainer container = application.getAppContainer();

                // get post id
                final String postID = this.getInputData().getString("post_id");

                // get post categories
                String categories = this.getInputData().getString("is_post_categories");

                // get post tags
                final String tags = this.getInputData().getString("is_post_tags");

                // check if load more items
                final boolean loadMore = this.getInputData().getBoolean("is_load_more", false);

                // build mub module
                ModuleMub mubModule = ItemBundleBuilder.getModuleMub(context);
                String bloggerUrl = "";
                String bloggerBlogID = "";
                String bloggerApiKey = "";
                // Without a module the run stays on WordPress with the defaults: order by "date",
                // count 10 and no excludes.
                boolean isBloggerApi = false;

                // used in wordpress api
                String fetchOrderBy = "date";
                int fetchCount = 10;
                String excludeCategories = "";
                if (mubModule != null) {
                    bloggerUrl = mubModule.url;
                    bloggerBlogID = mubModule.googleBlogId;
                    bloggerApiKey = AppSettings.getApiKey();

                    // when we have url,blog_id we should be able to use the blogger api
                    isBloggerApi = !TextUtils.isEmpty(bloggerUrl) && !TextUtils.isEmpty(bloggerBlogID);

                    // when order by is set
                    fetchOrderBy = mubModule.relatedOrderBy;
                    // relatedPerPage replaces 10 only when it is at least 10, so 5 keeps 10 and 25
                    // gives 25.
                    if (mubModule.relatedPerPage >= 10) {
                        fetchCount = mubModule.relatedPerPage;
                    }

                    // set excludes
                    if (!TextUtils.isEmpty(mubModule.exclude)) {
                        // excludeCategories is sent only on the WordPress path; Blogger applies
                        // exclusions to its category list below instead.
                        excludeCategories = mubModule.exclude;
                    }

                    // this is only for blogger api
                    if (isBloggerApi && categories != null && categories.contains(",")) {
                        // exploding the categories
                        final String[] vCats = categories.split(",");
                        // convert them into array list
                        final List<String> listCats = new ArrayList<>(Arrays.asList(vCats));
                        // handle mub module include
                        if (!TextUtils.isEmpty(mubModule.include) && !mubModule.include.contains(",")) {
                            // This pruning runs only when the categories input holds a comma, so a
                            // single category passes through unchanged. The include value is
                            // removed only when it is one name without a comma.
                            // List.remove(Object) drops just the first equal entry and is
                            // case-sensitive.
                            if (!listCats.isEmpty()) {
                                listCats.remove(mubModule.include);
                            }
                        }

                        // handle mub module excludes
                        if (!TextUtils.isEmpty(mubModule.exclude)) {
                            // Each comma-separated exclude name removes its first match. For
                            // example, "a,b,c,d" with exclude "b" leaves a,c,d, and the two-item
                            // cap then sends "a,c".
                            final String[] vExclude = mubModule.exclude.split(",");
                            for (final String excludeCat : vExclude) {
                                if (!listCats.isEmpty()) {
                                    listCats.remove(excludeCat);
                                }
                            }
                        }

                        // update categories, keeping at most two
                        categories = TextUtils.join(",", listCats.size() > 2 ? listCats.subList(0, 2) : listCats);
                    }
                }

                // fetch using the blogger api
                if (isBloggerApi) {
                    // fetched posts
                    Response<BloggerPost> response = null;
                    // when loading more
                    if (loadMore) {
                        // Load-more reads the token saved by an earlier run from the default
                        // preferences file.
                        final SharedPreferences prefsGlobal = context.getSharedPreferences(
                                DefaultPreferences.fileName(context),
                                Application.MODE_PRIVATE
                        );
                        // The same key is read again after the fetch to compare the stored token
                        // with the one just returned.
                        final String key = "blogger_mub_next_page_token_related";
                        // An empty stored token means no request is made, so response stays null
                        // and the run fails below.
                        final String nextToken = prefsGlobal.getString(key, "");

                        // check if no next token
                        if (!TextUtils.isEmpty(nextToken)) {
                            // The paged overload takes the stored token between the order and the
                            // count.
                            response = BloggerRestClient.getBloggerInterface().getPostsByCategories(bloggerBlogID, categories, fetchOrderBy, nextToken, fetchCount, bloggerApiKey).execute();
                        }

                    } else {
                        // delete existing saved
                        container.database.cachedRelatedPostDao().deleteAll();
                        // fetch new related posts
                        response = BloggerRestClient.getBloggerInterface().getPostsByCategories(bloggerBlogID, categories, fetchOrderBy, fetchCount, bloggerApiKey).execute();
                    }

                    // check if has response
                    if (response == null) {
                        // This branch is reached only on load-more when no token was stored.
                        return Result.failure(failData);
                    }

                    // check response
                    if (!response.isSuccessful()) {
                        return Result.failure(failData);
                    }

                    // when posts is empty
                    final BloggerPost bloggerPost = response.body();
                    if (bloggerPost == null || bloggerPost.items == null || bloggerPost.items.isEmpty()) {
                        // On a first-page load the related table was already cleared, so these
                        // failures leave it empty.
                        return Result.failure(failData);
                    }

                    // A response with no further pages gives an empty or null token here.
                    String nextToken = bloggerPost.nextPageToken;
                    // get next token from shared preference
                    final SharedPreferences prefsGlobal = context.getSharedPreferences(
                            DefaultPreferences.fileName(context),
                            Application.MODE_PRIVATE
                    );
                    final String key = "blogger_mub_next_page_token_related";
                    final String current = prefsGlobal.getString(key, "");

                    // A new token is stored only when it differs, ignoring case, from the stored
                    // one. An empty token clears the stored value, so the next load-more fails
                    // without a request.
                    if (!TextUtils.isEmpty(nextToken)) {
                        if (!current.equalsIgnoreCase(nextToken)) {
                            // store next token
                            AppPrefs.setBloggerMubRelatedPageToken(context, nextToken);
                        }
                    } else {
                        // clear next token
                        AppPrefs.setBloggerMubRelatedPageToken(context, "");
                    }

                    // save to local sqlite db
                    this.saveRelatedItems(container, bloggerPost.items);

                } else {
                    // fetched posts
                    Response<List<Post>> response = null;
                    // page number
                    int pageNumber = 1;
                    // The page number is the stored value plus one, so the first load more with
                    // nothing stored asks for page 2. A first-page load asks for page 1.
                    if (loadMore) {
                        final SharedPreferences prefsGlobal = context.getSharedPreferences(
                                DefaultPreferences.fileName(context),
                                Application.MODE_PRIVATE
                        );
                        // A first-page load stores 1 after success, so the following load-mores
                        // ask for pages 2, 3 and so on.
                        final String key = "wp_mub_page_number_related";
                        pageNumber =  prefsGlobal.getInt(key, 1) + 1;
                    } else {
                        // delete existing saved
                        container.database.cachedRelatedPostDao().deleteAll();
                    }

                    // Four endpoints cover the cases: tags present or absent, each with or without
                    // an exclude list. For example, tags "x" with no excludes calls
                    // getRelatedWpPostsByTags. postID and categories go to each of them unchanged.
                    if (!TextUtils.isEmpty(tags)) {
                        if (!TextUtils.isEmpty(excludeCategories)) {
                            // With both tags and excludes, the exclude list is sent alongside the
                            // categories.
                            response = WPMubRestClient.getWpMubInterface(context)
                                    .getRelatedWpPostsByTagsAndCategoryExclude(
                                            tags, postID, categories, excludeCategories, fetchOrderBy,
                                            pageNumber,fetchCount)
                                    .execute();
                        } else {
                            // api by category and tags
                            response = WPMubRestClient.getWpMubInterface(context)
                                    .getRelatedWpPostsByTags(tags, postID, categories, fetchOrderBy, pageNumber, fetchCount)
                                    .execute();
                        }
                    } else {
                        // api by category only
                        if (!TextUtils.isEmpty(excludeCategories)) {
                            // With no tags but an exclude list, the request uses categories and
                            // excludes only.
                            response = WPMubRestClient.getWpMubInterface(context)
                                    .getRelatedWpPostsCategoryExclude(postID, categories, excludeCategories, fetchOrderBy, pageNumber, fetchCount)
                                    .execute();
                        } else {
                            // With no tags and no excludes, the request carries only the post id,
                            // categories, order, page and count.
                            response = WPMubRestClient.getWpMubInterface(context)
                                    .getRelatedWpPosts(postID, categories, fetchOrderBy, pageNumber, fetchCount)
                                    .execute();
                        }
                    }

                    // check response
                    if (!response.isSuccessful()) {
                        // An unsuccessful response fails the run, and the stored page number is
                        // not changed.
                        return Result.failure(failData);
                    }

                    // when posts is empty
                    final List<Post> posts = response.body();
                    if (posts == null || posts.isEmpty()) {
                        // An empty page also leaves the stored number as it was, so another
                        // load-more asks for the same page again.
                        return Result.failure(failData);
                    }

                    // The page number is stored only after a page returns posts.
                    AppPrefs.setWpMubRelatedPageNumber(context, pageNumber);

                    // save to local sqlite db
                    this.saveRelatedPosts(container, posts);
                }
            }
        } catch (Exception ignore) {
            // Exceptions from the network calls, the database or the cast all end here with
            // failData.
            return Result.failure(failData);
        }

        // A successful run returns no output data, so callers can tell it apart from a failure
        // only by the missing is_has_failed flag.
        return Result.success();
    }

    /**
     * Turns Blogger items into new CachedRelatedPost rows. Each bundle is built with the flag
     * true, and items whose bundle is empty or has is_country_blocked set are skipped. Each item
     * has its own try, so one exception drops only that item. All kept rows go to the database in
     * a single insertAll, and only when at least one row remains.
     */
    public final void saveRelatedItems(@NonNull final AppContainer container, @NonNull final List<Item> items) {
        final Context context = this.getApplicationContext();
        final List<CachedRelatedPost> caches = new ArrayList<>();
        for (final Item item : items) {
            try {
                // build the item bundle
                final BaseBundle itemBundle = ItemBundleBuilder.buildItemBundle(context, item, true);
                if (itemBundle.isEmpty() || itemBundle.getBoolean("is_country_blocked", false)) {
                    continue;
                }

                // build related cache post
                final CachedRelatedPost cachedRelatedPost = new CachedRelatedPost();
                // The row id comes from the item itself, not from the bundle.
                cachedRelatedPost.id = item.id;
                cachedRelatedPost.moduleName = itemBundle.getString("m_module", "");
                cachedRelatedPost.modulePlayer = itemBundle.getString("m_module_player", "");
                cachedRelatedPost.title = itemBundle.getString("title");
                cachedRelatedPost.date = itemBundle.getString("date");
                cachedRelatedPost.dateMillis = itemBundle.getLong("date_millis");
                cachedRelatedPost.content = itemBundle.getString("content");
                cachedRelatedPost.format = itemBundle.getString("format");
                cachedRelatedPost.duration = itemBundle.getString("duration");
                cachedRelatedPost.poster = itemBundle.getString("poster");
                cachedRelatedPost.thumb = itemBundle.getString("thumb");
                cachedRelatedPost.thumbFull = itemBundle.getString("thumbFull");
                cachedRelatedPost.streamData = itemBundle.getString("stream_data");
                cachedRelatedPost.bUrl = itemBundle.getString("b_url");
                cachedRelatedPost.bCategories = itemBundle.getString("b_categories");
                cachedRelatedPost.bTags = itemBundle.getString("b_tags");
                cachedRelatedPost.badge1 = itemBundle.getString("badge1");
                cachedRelatedPost.badge2 = itemBundle.getString("badge2");
                cachedRelatedPost.badge3 = itemBundle.getString("badge3");
                // Each row gets the clock value at the moment it is built, so rows in one batch
                // can differ by a few milliseconds.
                cachedRelatedPost.cachedAt = System.currentTimeMillis();

                caches.add(cachedRelatedPost);

            } catch (final Exception ignore) {}
        }

        // we only update if not empty
        if (!caches.isEmpty()) {
            // store the related items
            container.database.cachedRelatedPostDao().insertAll(caches);
        }
    }

    /**
     * Does the same as saveRelatedItems for WordPress posts, turning the numeric post id into a
     * string (123 becomes "123") for the row id.
     */
    public final void saveRelatedPosts(@NonNull final AppContainer container, @NonNull final List<Post> posts) {
        final Context context = this.getApplicationContext();
        final List<CachedRelatedPost> caches = new ArrayList<>();
        for (final Post post : posts) {
            try {
                // build the item bundle
                final BaseBundle postBundle = ItemBundleBuilder.buildPostBundle(context, post, true);
                if (postBundle.isEmpty() || postBundle.getBoolean("is_country_blocked", false)) {
                    continue;
                }

                // build related cache post
                final CachedRelatedPost cachedRelatedPost = new CachedRelatedPost();
                // String.valueOf gives the same id form that updateCachedPosts uses to look up
                // cached rows.
                cachedRelatedPost.id = String.valueOf(post.id);
                cachedRelatedPost.moduleName = postBundle.getString("m_module", "");
                cachedRelatedPost.modulePlayer = postBundle.getString("m_module_player", "");
                cachedRelatedPost.title = postBundle.getString("title");
                cachedRelatedPost.date = postBundle.getString("date");
                cachedRelatedPost.dateMillis = postBundle.getLong("date_millis");
                cachedRelatedPost.content = postBundle.getString("content");
                cachedRelatedPost.format = postBundle.getString("format");
                cachedRelatedPost.duration = postBundle.getString("duration");
                cachedRelatedPost.poster = postBundle.getString("poster");
                cachedRelatedPost.thumb = postBundle.getString("thumb");
                cachedRelatedPost.thumbFull = postBundle.getString("thumbFull");
                cachedRelatedPost.streamData = postBundle.getString("stream_data");
                cachedRelatedPost.bUrl = postBundle.getString("b_url");
                cachedRelatedPost.bCategories = postBundle.getString("b_categories");
                cachedRelatedPost.bTags = postBundle.getString("b_tags");
                cachedRelatedPost.badge1 = postBundle.getString("badge1");
                cachedRelatedPost.badge2 = postBundle.getString("badge2");
                cachedRelatedPost.badge3 = postBundle.getString("badge3");
                // Each row gets its own timestamp; the insert waits until all posts are processed.
                cachedRelatedPost.cachedAt = System.currentTimeMillis();

                caches.add(cachedRelatedPost);

            } catch (final Exception ignore) {}
        }

        // we only update if not empty
        if (!caches.isEmpty()) {
            // store the related posts
            container.database.cachedRelatedPostDao().insertAll(caches);
        }
    }

}

/*
 * Re-fetches every post held in the local cached-post table, from either the Blogger API or a
 * WordPress endpoint, and rewrites each matching row with fields taken from a bundle built from
 * the fresh data. doWork reads the module settings, joins all cached ids into one comma-separated
 * string, and picks Blogger only when the module has both a url and a blog id. On Blogger the
 * first id is fetched synchronously and the rest are enqueued, each response going to
 * updateCachedItem on its own single-thread executor. On WordPress one request returns all posts,
 * and updateCachedPosts applies them. The recent-refreshed preference flag is set only after a
 * successful fetch.
 */
package com.normevel.app.service.modules.mub;

import android.content.Context;
import android.os.BaseBundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.normevel.app.MyApplication;
import com.normevel.app.api.blogger.BloggerRestClient;
import com.normevel.app.api.blogger.model.Item;
import com.normevel.app.api.wordpress.model.Post;
import com.normevel.app.api.wordpress.mub.WPMubRestClient;
import com.normevel.app.model.modules.mub.ModuleMub;

import app.auth.token.AppPrefs;
import app.auth.token.AppSettings;
import app.auth.token.ItemBundleBuilder;

import core.AppContainer;
import entity.CachedPost;
import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Worker.doWork runs on a WorkManager background thread, so the blocking execute() calls and DAO
 * reads below do not touch the main thread.
 */
public class MubPostRecentWorker extends Worker {

    public MubPostRecentWorker(final Context appContext, final WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            final Context context = this.getApplicationContext();

            // get app container
            final MyApplication application = (MyApplication) context;
            // The cast assumes the application context is MyApplication; if it is not, the
            // ClassCastException is caught below and the run returns failure.
            final AppContainer container = application.getAppContainer();

            // build bundled mub module
            final ModuleMub mubModule = ItemBundleBuilder.getModuleMub(context);
            String bloggerUrl = "";
            String bloggerBlogID = "";
            String bloggerApiKey = "";
            // The fetch count defaults to 15, and postPerPage replaces it only when it is at least
            // 15. For example, 10 keeps 15 and 20 gives 20.
            int wpFetchCount = 15;
            if (mubModule != null) {
                bloggerUrl = mubModule.url;
                bloggerBlogID = mubModule.googleBlogId;
                // The key is read only when a module exists; without a module the url and blog id
                // stay empty, so the Blogger branch cannot run.
                bloggerApiKey = AppSettings.getApiKey();
                if (mubModule.postPerPage >= 15) {
                    wpFetchCount = mubModule.postPerPage;
                }
            }

            // find post ids from cached post
            final List<CachedPost> cachedPosts = container.database.cachedPostDao().getAll();
            // Ids are joined in DAO order, so rows "12" and "40" give "12,40". This string is the
            // WordPress id filter and is also split back into single ids for Blogger.
            String postIds = "";
            if (cachedPosts != null && !cachedPosts.isEmpty()) {
                List<String> idList = new ArrayList<>();
                for (final CachedPost cachedPost : cachedPosts) {
                    idList.add(cachedPost.id);
                }
                if (!idList.isEmpty()) {
                    postIds = TextUtils.join(",", idList);
                }
            }

            // stop here if we don't have post ids
            if (TextUtils.isEmpty(postIds)) {
                // An empty cache fails the run before any request is made, and the refreshed flag
                // is left unchanged.
                return Result.failure();
            }

            // Blogger needs both a url and a blog id; a null or empty one means WordPress.
            final boolean isBloggerApi = !TextUtils.isEmpty(bloggerUrl) && !TextUtils.isEmpty(bloggerBlogID);
            if (isBloggerApi) {
                boolean firstLoop = true;
                // segments the post ids
                final String[] ids = TextUtils.split(postIds, ",");
                for (final String id : ids) {
                    // Only the first id is fetched synchronously, so the refreshed flag and the
                    // worker result depend on that id alone. When that response is unsuccessful,
                    // the run still returns success.
                    if (firstLoop) {
                        // the first post is fetched synchronously
                        final Response<Item> response = BloggerRestClient.getBloggerInterface()
                                .getPostById(bloggerBlogID, id, bloggerApiKey)
                                .execute();
                        // check response
                        if (response.isSuccessful()) {
                            // mark recent mub as refreshed
                            AppPrefs.setRecentMubRefreshed(context, true);
                            // update item on database
                            this.updateCachedItem(container, response);
                        }
                        // Clearing the flag after the first pass sends every later id through the
                        // asynchronous enqueue branch.
                        firstLoop = false;
                    } else {
                        // enqueue returns at once, so doWork can return success before these
                        // callbacks run. Their outcomes never change the worker's Result.
                        BloggerRestClient.getBloggerInterface()
                                .getPostById(bloggerBlogID, id, bloggerApiKey)
                                .enqueue(new Callback<Item>() {
                                    @Override
                                    public void onResponse(@NonNull Call<Item> call, @NonNull Response<Item> response) {
                                        // get executors
                                        final ExecutorService executor = Executors.newSingleThreadExecutor();

                                        // trigger task
                                        executor.execute(() -> updateCachedItem(container, response));
                                        // shutdown still lets the task already submitted run to
                                        // completion, and afterwards the thread ends.
                                        executor.shutdown();
                                    }

                                    @Override
                                    public void onFailure(@NonNull Call<Item> call, @NonNull Throwable t) {}
                                });
                    }
                }
            } else {
                // api request in wordpress
                final Response<List<Post>> response = WPMubRestClient.getWpMubInterface(context)
                        .getPostsByIds(postIds, wpFetchCount)
                        .execute();

                // check response
                if (!response.isSuccessful()) {
                    // An unsuccessful WordPress response fails the run. An empty post list
                    // still succeeds but leaves the flag and the table unchanged.
                    return Result.failure();
                }

                // only update when posts are returned
                final List<Post> posts = response.body();
                // A null body is treated like an empty list, so the run succeeds without changes.
                if (posts != null && !posts.isEmpty()) {
                    // mark recent mub as refreshed
                    AppPrefs.setRecentMubRefreshed(context, true);

                    // update posts on database
                    this.updateCachedPosts(container, posts);
                }
            }
        } catch (final Exception e) {
            // Any exception, including an IOException thrown by execute(), ends the run as
            // failure. WorkManager does not retry a failure.
            return Result.failure();
        }

        // Both paths reach this point, including the Blogger case where the first response was
        // unsuccessful and nothing was updated.
        return Result.success();
    }

    /**
     * Applies one Blogger response to its cached row. It returns without writing on an
     * unsuccessful response, a null body, an empty bundle, or when no row has the item's id.
     * Otherwise it overwrites the existing row's fields from the bundle and updates it. Because
     * every exception is swallowed, a bad item leaves its row as it was. doWork calls it for the
     * first id and executor threads call it for the rest.
     */
    public final void updateCachedItem(@NonNull final AppContainer container, @NonNull final Response<Item> response) {
        final Context context = this.getApplicationContext();
        try {
            // response failed
            if (!response.isSuccessful()) {
                return;
            }
            final Item item = response.body();
            if (item == null) {
                return;
            }
            // build the item bundle
            final BaseBundle itemBundle = ItemBundleBuilder.buildItemBundle(context, item, false);
            // An empty bundle is treated as nothing to apply, and the row is not touched.
            if (itemBundle.isEmpty()) {
                return;
            }
            // find item from defined posts
            final String postId = item.id;
            // The row is found only when the returned item id equals the stored id string exactly.
            final CachedPost cachedPost = container.database.cachedPostDao().findById(postId);
            if (cachedPost == null) {
                return;
            }

            // update cached post
            cachedPost.moduleName = itemBundle.getString("m_module", "");
            cachedPost.modulePlayer = itemBundle.getString("m_module_player", "");
            cachedPost.title = itemBundle.getString("title");
            cachedPost.date = itemBundle.getString("date");
            // getLong returns 0 when "date_millis" is absent.
            cachedPost.dateMillis = itemBundle.getLong("date_millis");
            cachedPost.content = itemBundle.getString("content");
            cachedPost.format = itemBundle.getString("format");
            cachedPost.duration = itemBundle.getString("duration");
            cachedPost.poster = itemBundle.getString("poster");
            cachedPost.thumb = itemBundle.getString("thumb");
            cachedPost.thumbFull = itemBundle.getString("thumbFull");
            cachedPost.streamData = itemBundle.getString("stream_data");
            cachedPost.bUrl = itemBundle.getString("b_url");
            cachedPost.bCategories = itemBundle.getString("b_categories");
            cachedPost.bTags = itemBundle.getString("b_tags");
            cachedPost.badge1 = itemBundle.getString("badge1");
            cachedPost.badge2 = itemBundle.getString("badge2");
            cachedPost.badge3 = itemBundle.getString("badge3");

            // update on db
            container.database.cachedPostDao().update(cachedPost);

        } catch (final Exception ignore) {}
    }

    /**
     * Applies a WordPress result list to the cached rows. Each post has its own try, so an
     * exception skips only that post. Posts with an empty bundle or no matching row are skipped,
     * and the numeric id is turned into a string (123 becomes "123") before the lookup.
     */
    public final void updateCachedPosts(@NonNull final AppContainer container, @NonNull final List<Post> posts) {
        final Context context = this.getApplicationContext();
        for (final Post post : posts) {
            try {
                // build the item bundle
                final BaseBundle postBundle = ItemBundleBuilder.buildPostBundle(context, post, false);
                if (postBundle.isEmpty()) {
                    continue;
                }
                // find item from defined posts
                final String postId = String.valueOf(post.id);
                final CachedPost cachedPost = container.database.cachedPostDao().findById(postId);
                if (cachedPost == null) {
                    continue;
                }

                // update cached post
                cachedPost.moduleName = postBundle.getString("m_module", "");
                cachedPost.modulePlayer = postBundle.getString("m_module_player", "");
                cachedPost.title = postBundle.getString("title");
                cachedPost.date = postBundle.getString("date");
                // A missing "date_millis" stores 0, and missing string keys store null, the same
                // as in updateCachedItem.
                cachedPost.dateMillis = postBundle.getLong("date_millis");
                cachedPost.content = postBundle.getString("content");
                cachedPost.format = postBundle.getString("format");
                cachedPost.duration = postBundle.getString("duration");
                cachedPost.poster = postBundle.getString("poster");
                cachedPost.thumb = postBundle.getString("thumb");
                cachedPost.thumbFull = postBundle.getString("thumbFull");
                cachedPost.streamData = postBundle.getString("stream_data");
                cachedPost.bUrl = postBundle.getString("b_url");
                cachedPost.bCategories = postBundle.getString("b_categories");
                cachedPost.bTags = postBundle.getString("b_tags");
                cachedPost.badge1 = postBundle.getString("badge1");
                cachedPost.badge2 = postBundle.getString("badge2");
                cachedPost.badge3 = postBundle.getString("badge3");

                // update on db
                container.database.cachedPostDao().update(cachedPost);

            } catch (final Exception ignore) {}
        }
    }

}

/*
 * Re-fetches every post in the saved-post table, from either the Blogger API or a WordPress
 * endpoint, and overwrites each saved row with fields from a bundle built from the fresh data.
 * doWork reads the module settings, joins all saved ids into one comma-separated string, and picks
 * Blogger only when the module has both a url and a blog id. On Blogger the first id is fetched
 * synchronously and the rest are enqueued, each response going to updateSavedItem on its own
 * single-thread executor. On WordPress one request returns all posts, which updateSavedPosts
 * applies. The saved-refreshed preference flag is set only after a successful fetch.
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
import entity.MubSavedPostItem;
import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MubPostSavedWorker extends Worker {

    public MubPostSavedWorker(final Context appContext, final WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            final Context context = this.getApplicationContext();

            // get app container
            final MyApplication application = (MyApplication) context;
            // If the application context is not MyApplication, the cast throws and the catch
            // returns failure.
            final AppContainer container = application.getAppContainer();


            // build bundled mub module
            final ModuleMub mubModule = ItemBundleBuilder.getModuleMub(context);
            String bloggerUrl = "";
            String bloggerBlogID = "";
            String bloggerApiKey = "";
            // postPerPage replaces the default of 15 only when it is at least 15, so 10 keeps 15
            // and 30 gives 30.
            int wpFetchCount = 15;
            if (mubModule != null) {
                bloggerUrl = mubModule.url;
                bloggerBlogID = mubModule.googleBlogId;
                // With no module the url and blog id stay empty, so the Blogger branch cannot run
                // and the key is never needed.
                bloggerApiKey = AppSettings.getApiKey();
                if (mubModule.postPerPage >= 15) {
                    wpFetchCount = mubModule.postPerPage;
                }
            }

            // find post ids from saved post
            final List<MubSavedPostItem> savedPosts = container.database.mubSavedPostDao().getAll();
            // Saved ids "7" and "9" join to "7,9". That string is sent to WordPress as is and
            // split back into single ids for Blogger.
            String postIds = "";
            if (savedPosts != null && !savedPosts.isEmpty()) {
                List<String> idList = new ArrayList<>();
                for (final MubSavedPostItem savedPost : savedPosts) {
                    idList.add(savedPost.id);
                }
                if (!idList.isEmpty()) {
                    postIds = TextUtils.join(",", idList);
                }
            }

            // stop if post ids is empty
            if (TextUtils.isEmpty(postIds)) {
                // An empty saved table fails before any request, and the saved-refreshed flag is
                // left unchanged.
                return Result.failure();
            }

            if (TextUtils.isEmpty(postIds)) {
                return Result.failure();
            }
            // Blogger needs both a url and a blog id; a null or empty one means WordPress.
            final boolean isBloggerApi = !TextUtils.isEmpty(bloggerUrl) && !TextUtils.isEmpty(bloggerBlogID);
            if (isBloggerApi) {
                boolean firstLoop = true;
                // segments the post ids
                final String[] ids = TextUtils.split(postIds, ",");
                for (final String id : ids) {
                    // Only the first saved id is fetched synchronously, so the saved-refreshed
                    // flag depends on that id alone. When that response is unsuccessful, the
                    // run still returns success.
                    if (firstLoop) {
                        // the first post is fetched synchronously
                        final Response<Item> response = BloggerRestClient.getBloggerInterface()
                                .getPostById(bloggerBlogID, id, bloggerApiKey)
                                .execute();
                        // check response
                        if (response.isSuccessful()) {
                            // mark saved mub as refreshed
                            AppPrefs.setSavedMubRefreshed(context, true);
                            // update item on database
                            this.updateSavedItem(container, response);
                        }
                        // After the first id every remaining id goes through the asynchronous
                        // enqueue branch.
                        firstLoop = false;
                    } else {
                        // enqueue returns at once, so doWork may report success before these
                        // responses arrive, and their outcomes never change the Result.
                        BloggerRestClient.getBloggerInterface()
                                .getPostById(bloggerBlogID, id, bloggerApiKey)
                                .enqueue(new Callback<Item>() {
                                    @Override
                                    public void onResponse(@NonNull Call<Item> call, @NonNull Response<Item> response) {
                                        // get executors
                                        final ExecutorService executor = Executors.newSingleThreadExecutor();

                                        // trigger task
                                        executor.execute(() -> updateSavedItem(container, response));
                                        // shutdown lets the submitted task finish and then
                                        // releases the thread.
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
                    // An unsuccessful WordPress response fails the run. An empty list
                    // succeeds without touching the flag or the rows.
                    return Result.failure();
                }

                // only update when posts are returned
                final List<Post> posts = response.body();
                // A null body counts as empty, so the run succeeds with no changes.
                if (posts != null && !posts.isEmpty()) {
                    // mark saved mub as refreshed
                    AppPrefs.setSavedMubRefreshed(context, true);

                    // update posts on database
                    this.updateSavedPosts(container, posts);
                }
            }
        } catch (final Exception e) {
            // Any exception, including an IOException thrown by execute(), fails the run.
            // WorkManager does not retry a failure.
            return Result.failure();
        }

        // Reached on both paths, including the Blogger case where the first response was
        // unsuccessful.
        return Result.success();
    }

    /**
     * Applies one Blogger response to a saved row. It returns without writing on an unsuccessful
     * response, a null body, an empty bundle, or when findSavedPostById finds no row for the item
     * id. Otherwise it overwrites the row's fields and updates it through mubSavedPostDao.
     * Exceptions are swallowed, so a bad item leaves its row unchanged.
     */
    public final void updateSavedItem(@NonNull final AppContainer container, @NonNull final Response<Item> response) {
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
            if (itemBundle.isEmpty()) {
                return;
            }
            // find item from defined posts
            final String postId = item.id;
            // The lookup goes through the container, but the write below goes straight to the DAO.
            final MubSavedPostItem savedPost = container.findSavedPostById(postId);
            if (savedPost == null) {
                return;
            }

            // update saved post
            savedPost.moduleName = itemBundle.getString("m_module", "");
            savedPost.modulePlayer = itemBundle.getString("m_module_player", "");
            savedPost.title = itemBundle.getString("title");
            savedPost.date = itemBundle.getString("date");
            savedPost.dateMillis = itemBundle.getLong("date_millis");
            savedPost.content = itemBundle.getString("content");
            savedPost.format = itemBundle.getString("format");
            savedPost.duration = itemBundle.getString("duration");
            savedPost.poster = itemBundle.getString("poster");
            savedPost.thumb = itemBundle.getString("thumb");
            savedPost.thumbFull = itemBundle.getString("thumbFull");
            savedPost.streamData = itemBundle.getString("stream_data");
            savedPost.bUrl = itemBundle.getString("b_url");
            savedPost.bCategories = itemBundle.getString("b_categories");
            savedPost.bTags = itemBundle.getString("b_tags");
            savedPost.badge1 = itemBundle.getString("badge1");
            savedPost.badge2 = itemBundle.getString("badge2");
            savedPost.badge3 = itemBundle.getString("badge3");

            // update on db
            container.database.mubSavedPostDao().update(savedPost);

        } catch (final Exception ignore) {}
    }

    /**
     * Applies WordPress posts to saved rows. Each post has its own try, so an exception skips only
     * that post. Posts with an empty bundle or no saved row are skipped, and the numeric id
     * becomes a string (123 becomes "123") before the lookup.
     */
    public final void updateSavedPosts(@NonNull final AppContainer container, @NonNull final List<Post> posts) {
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
                final MubSavedPostItem savedPost = container.findSavedPostById(postId);
                if (savedPost == null) {
                    continue;
                }

                // update saved post
                savedPost.moduleName = postBundle.getString("m_module", "");
                savedPost.modulePlayer = postBundle.getString("m_module_player", "");
                savedPost.title = postBundle.getString("title");
                savedPost.date = postBundle.getString("date");
                // getLong returns 0 when the bundle has no "date_millis".
                savedPost.dateMillis = postBundle.getLong("date_millis");
                savedPost.content = postBundle.getString("content");
                savedPost.format = postBundle.getString("format");
                savedPost.duration = postBundle.getString("duration");
                savedPost.poster = postBundle.getString("poster");
                savedPost.thumb = postBundle.getString("thumb");
                savedPost.thumbFull = postBundle.getString("thumbFull");
                savedPost.streamData = postBundle.getString("stream_data");
                savedPost.bUrl = postBundle.getString("b_url");
                savedPost.bCategories = postBundle.getString("b_categories");
                savedPost.bTags = postBundle.getString("b_tags");
                savedPost.badge1 = postBundle.getString("badge1");
                savedPost.badge2 = postBundle.getString("badge2");
                savedPost.badge3 = postBundle.getString("badge3");

                // update on db
                container.database.mubSavedPostDao().update(savedPost);

            } catch (final Exception ignore) {}
        }
    }

}

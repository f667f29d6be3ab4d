/*
 * Refreshes the mic module's stored recent posts from the remote source, as a WorkManager
 * background job. doWork reads the module config and gathers the post id of every row in the
 * recent-post table. It then chooses Blogger when both a url and a blog id are set, and WordPress
 * otherwise. On Blogger each id is fetched separately, while on WordPress all ids go in one
 * request. Each result is turned into a bundle by ItemBundleBuilder and copied onto the stored row
 * with the same id. Rows are only updated here, so a post the server does not return keeps its old
 * data.
 */
package com.normevel.app.service.modules.mic;

import android.content.Context;
import android.os.BaseBundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.normevel.app.MyApplication;
import com.normevel.app.api.blogger.BloggerRestClient;
import com.normevel.app.api.blogger.model.Item;
import com.normevel.app.api.wordpress.mic.WPMicRestClient;
import com.normevel.app.api.wordpress.model.Post;
import com.normevel.app.model.modules.mic.ModuleMic;

import app.auth.token.AppPrefs;
import app.auth.token.AppSettings;
import app.auth.token.ItemBundleBuilder;

import core.AppContainer;
import task.PostFetchTask;
import entity.RecentPostEntity;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Worker runs doWork on a background thread, so the blocking execute() calls below hold up only
 * this job.
 */
public class MicPostRecentWorker extends Worker {
    public MicPostRecentWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Returns failure when the recent table yields no ids, when the WordPress request is not
     * successful, or on any exception. Otherwise it returns success, even if the Blogger fetch
     * failed or the WordPress body was empty.
     */
    @NonNull
    @Override
    public final ListenableWorker.Result doWork() {
        try {
            Context context = getApplicationContext();
            // The application context is cast to MyApplication to reach the shared AppContainer
            // and its database. Any other Application class throws ClassCastException here, which
            // the catch turns into failure.
            AppContainer container = ((MyApplication) context).getAppContainer();

            String url = "";
            String googleBlogId = "";
            String apiKey = "";
            // Without a ModuleMic config these defaults stay, so the WordPress path runs with an
            // empty key and a page size of 15.
            int postPerPage = 15;

            ModuleMic moduleMic = ItemBundleBuilder.getModuleMic(context);
            if (moduleMic != null) {
                url = moduleMic.url;
                googleBlogId = moduleMic.googleBlogId;
                // The API key comes from AppSettings, not from the module config, and is read only
                // when a config exists.
                apiKey = AppSettings.getApiKey();
                // Page size floor: a configured 8 becomes 15, and 30 stays 30.
                postPerPage = (moduleMic.postPerPage >= 15) ? moduleMic.postPerPage : 15;
            }

            // The ids are joined with commas, so rows 12, 40 and 7 give "12,40,7". The WordPress
            // request uses this string as is, and the Blogger loop splits it again.
            List<RecentPostEntity> entities = container.database.recentPostDao().getAll();
            List<String> ids = new ArrayList<>();
            String stringIds = "";
            if (entities != null && !entities.isEmpty()) {
                for (RecentPostEntity entity : entities)
                    ids.add(entity.postId);

                if (!ids.isEmpty())
                    stringIds = TextUtils.join(",", ids);
            }

            // An empty recent table leaves nothing to refresh, and the job reports failure.
            if (TextUtils.isEmpty(stringIds))
                return ListenableWorker.Result.failure();

            boolean isBlogger = false;
            // Blogger needs both a url and a blog id; a null or empty one means WordPress.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(googleBlogId))
                isBlogger = true;

            if (isBlogger) {
                // The first post is fetched synchronously, the remaining ones are queued
                boolean isFirst = true;
                Response<Item> bloggerResponse;
                // TextUtils.split on the joined string gives the ids back in table order.
                for (String id : TextUtils.split(stringIds, ",")) {
                    if (isFirst) {
                        // execute() blocks until the response arrives. A network error throws,
                        // ends the job with failure, and leaves the later ids unrequested.
                        bloggerResponse = BloggerRestClient.getBloggerInterface()
                                .getPostById(googleBlogId, id, apiKey).execute();
                        if (bloggerResponse.isSuccessful()) {
                            // The refreshed flag is set only when this first synchronous fetch
                            // succeeds. The queued fetches below affect neither the flag nor the
                            // job result.
                            AppPrefs.setRecentMicRefreshed(context, true);
                            updateRecentPostFromBlogger(container, bloggerResponse);
                        }
                        isFirst = false;
                    } else {
                        // enqueue returns at once, so doWork can return success before these
                        // responses arrive. Each response is handled later by PostFetchTask, which
                        // gets this worker, the container, the response and the number 1 (the
                        // saved worker passes 2).
                        BloggerRestClient.getBloggerInterface()
                                .getPostById(googleBlogId, id, apiKey)
                                .enqueue(new Callback<Item>() {
                                    @Override
                                    public void onResponse(Call<Item> call, Response<Item> response) {
                                        // A new single-thread executor is made for each response.
                                        // shutdown() lets the submitted task run to completion and
                                        // then stops the thread.
                                        ExecutorService executor = Executors.newSingleThreadExecutor();
                                        executor.execute(new PostFetchTask(MicPostRecentWorker.this, container, response, 1));
                                        executor.shutdown();
                                    }

                                    @Override
                                    public void onFailure(Call<Item> call, Throwable t) {

                                    }
                                });
                    }
                }
            } else {
                // All stored ids go in one request, with postPerPage as the page size.
                Response<List<Post>> wpResponse = WPMicRestClient.getWpMicInterface(context)
                        .getPostsByIds(stringIds, postPerPage).execute();
                if (!wpResponse.isSuccessful())
                    return ListenableWorker.Result.failure();

                // A null or empty body still ends in success, but without setting the refreshed
                // flag.
                List<Post> posts = wpResponse.body();
                if (posts != null && !posts.isEmpty()) {
                    AppPrefs.setRecentMicRefreshed(context, true);
                    updateRecentPostsFromWp(container, posts);
                }
            }

            return ListenableWorker.Result.success();
        } catch (Exception ignored) {
            return ListenableWorker.Result.failure();
        }
    }

    /**
     * Copies each post's bundle fields onto the stored recent row, matched by the numeric
     * WordPress id as a string. A post with an empty bundle or no stored row is skipped. An
     * exception on one post is swallowed, so the remaining posts are still updated.
     */
    public final void updateRecentPostsFromWp(AppContainer container, List<Post> posts) {
        for (Post post : posts) {
            try {
                BaseBundle bundle = ItemBundleBuilder.buildPostBundle(getApplicationContext(), post, false);
                if (bundle.isEmpty())
                    continue;

                RecentPostEntity entity = container.database.recentPostDao().getById(String.valueOf(post.id));
                if (entity == null)
                    continue;

                // The module fields default to an empty string when the bundle lacks them. The
                // other getters give null, or 0 for date_millis, and that value overwrites what
                // was stored.
                entity.module = bundle.getString("m_module", "");
                entity.modulePlayer = bundle.getString("m_module_player", "");
                entity.title = bundle.getString("title");
                entity.date = bundle.getString("date");
                entity.dateMillis = bundle.getLong("date_millis");
                entity.content = bundle.getString("content");
                entity.format = bundle.getString("format");
                entity.duration = bundle.getString("duration");
                entity.poster = bundle.getString("poster");
                entity.thumb = bundle.getString("thumb");
                entity.thumbFull = bundle.getString("thumbFull");
                entity.streamData = bundle.getString("stream_data");
                entity.url = bundle.getString("b_url");
                entity.categories = bundle.getString("b_categories");
                entity.tags = bundle.getString("b_tags");
                entity.badge1 = bundle.getString("badge1");
                entity.badge2 = bundle.getString("badge2");
                entity.badge3 = bundle.getString("badge3");
                container.database.recentPostDao().update(entity);
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Single-response counterpart of the WordPress update, matching the row by the Blogger item id
     * exactly as returned. An unsuccessful response, null body, empty bundle or missing row
     * returns without writing, and exceptions are swallowed.
     */
    public final void updateRecentPostFromBlogger(AppContainer container, Response<Item> response) {
        try {
            if (!response.isSuccessful())
                return;

            Item bloggerItem = response.body();
            if (bloggerItem == null)
                return;

            BaseBundle bundle = ItemBundleBuilder.buildItemBundle(getApplicationContext(), bloggerItem, false);
            if (bundle.isEmpty())
                return;

            RecentPostEntity entity = container.database.recentPostDao().getById(bloggerItem.id);
            if (entity == null)
                return;

            entity.module = bundle.getString("m_module", "");
            entity.modulePlayer = bundle.getString("m_module_player", "");
            entity.title = bundle.getString("title");
            entity.date = bundle.getString("date");
            entity.dateMillis = bundle.getLong("date_millis");
            entity.content = bundle.getString("content");
            entity.format = bundle.getString("format");
            entity.duration = bundle.getString("duration");
            entity.poster = bundle.getString("poster");
            entity.thumb = bundle.getString("thumb");
            entity.thumbFull = bundle.getString("thumbFull");
            entity.streamData = bundle.getString("stream_data");
            entity.url = bundle.getString("b_url");
            entity.categories = bundle.getString("b_categories");
            entity.tags = bundle.getString("b_tags");
            entity.badge1 = bundle.getString("badge1");
            entity.badge2 = bundle.getString("badge2");
            entity.badge3 = bundle.getString("badge3");
            container.database.recentPostDao().update(entity);
        } catch (Exception ignored) {

        }
    }
}

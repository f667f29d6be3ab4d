/*
 * Refreshes the posts already stored in the mav table by fetching them again by id and overwriting
 * their fields in place. Rows are never inserted or deleted. All stored ids are read first, and
 * the job fails at once if there are none. On the Blogger path each id is fetched on its own: the
 * first synchronously, the rest enqueued, with their results applied on background executors that
 * can run after the job has already returned success. On the WordPress path all ids go in one
 * request. A successful refresh sets the recent-refreshed preference.
 */
package com.normevel.app.service.modules.mav;

import android.content.Context;
import android.os.BaseBundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.normevel.app.MyApplication;
import com.normevel.app.api.blogger.BloggerRestClient;
import com.normevel.app.api.blogger.model.Item;
import com.normevel.app.api.wordpress.mav.WPMavRestClient;
import com.normevel.app.api.wordpress.model.Post;
import com.normevel.app.model.modules.mav.SubModuleMav;

import app.auth.token.AppPrefs;
import app.auth.token.AppSettings;
import app.auth.token.ItemBundleBuilder;

import core.AppContainer;
import recentposts.PostRecord;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MavPostRecentWorker extends Worker {

    public MavPostRecentWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public final Result doWork() {
        try {
            Context context = getApplicationContext();
            AppContainer appContainer = ((MyApplication) context).getAppContainer();
            String url = "";
            String googleBlogId = "";
            String apiKey = "";
            // Default request size; a configured postPerPage replaces it but is floored at 15,
            // e.g. 10 gives 15 and 30 gives 30.
            int limit = 15;
            SubModuleMav module = ItemBundleBuilder.getSubModuleMav(context);
            if (module != null) {
                url = module.url;
                googleBlogId = module.googleBlogId;
                limit = module.postPerPage;
                apiKey = AppSettings.getMavApiKey();
                if (limit < 15) {
                    limit = 15;
                }
            }

            // The stored ids are joined with commas, e.g. rows "a" and "b" give "a,b", which
            // serves as the WordPress query value and is split again for Blogger.
            List<PostRecord> posts = appContainer.database.mavPostDao().getAll();

            String ids = "";
            if (posts != null && !posts.isEmpty()) {
                List<String> idsList = new ArrayList<>();
                for (PostRecord post : posts) {
                    idsList.add(post.id);
                }

                if (!idsList.isEmpty()) {
                    ids = TextUtils.join(",", idsList);
                }
            }

            // Nothing is stored, so there is nothing to refresh and no request is made.
            if (TextUtils.isEmpty(ids)) {
                return Result.failure();
            }

            // Both url and blog id must be non-empty for the Blogger path; otherwise WordPress
            // runs.
            boolean isBlogger = !TextUtils.isEmpty(url) && !TextUtils.isEmpty(googleBlogId);
            if (isBlogger) {
                String[] postIds = TextUtils.split(ids, ",");
                // The first post is fetched synchronously, the others in the background
                boolean first = true;
                for (String id : postIds) {
                    if (first) {
                        Response<Item> response = BloggerRestClient.getBloggerInterface().getPostById(googleBlogId, id, apiKey)
                                .execute();
                        if (response.isSuccessful()) {
                            // Only the first, synchronous response can set the refreshed flag or
                            // influence the job; enqueued responses change stored rows but never
                            // the flag or the result.
                            AppPrefs.setRecentMavRefreshed(context, true);
                            updateBloggerPost(appContainer, response);
                        }

                        first = false;
                    } else {
                        // These calls complete after doWork has returned success. Failures are
                        // ignored, and an unsuccessful response is discarded inside
                        // updateBloggerPost.
                        BloggerRestClient.getBloggerInterface().getPostById(googleBlogId, id, apiKey)
                                .enqueue(new Callback<Item>() {
                                    @Override
                                    public void onResponse(@NonNull Call<Item> call, @NonNull Response<Item> response) {
                                        // Create an ExecutorService
                                        ExecutorService executorService = Executors.newSingleThreadExecutor();
                                        // Each response gets its own single-thread executor so the
                                        // DAO work leaves the callback thread. Calling shutdown
                                        // right after execute still lets the submitted task
                                        // finish.
                                        executorService.execute(() -> updateBloggerPost(appContainer, response));
                                        executorService.shutdown();
                                    }

                                    @Override
                                    public void onFailure(@NonNull Call<Item> call, @NonNull Throwable t) {
                                    }
                                });
                    }
                }
            } else {
                // All ids are sent in one request along with the limit.
                Response<List<Post>> response = WPMavRestClient.getWpInterface(context)
                        .getPostsByIds(ids, limit)
                        .execute();
                if (!response.isSuccessful()) {
                    return Result.failure();
                }

                List<Post> wpPosts = response.body();
                // An empty successful body is still a success but leaves the flag unset and no
                // rows changed.
                if (wpPosts != null && !wpPosts.isEmpty()) {
                    AppPrefs.setRecentMavRefreshed(context, true);
                    updateWordpressPosts(appContainer, wpPosts);
                }
            }
        } catch (Exception e) {
            return Result.failure();
        }

        return Result.success();
    }

    /**
     * Applies one Blogger response to its existing row. It returns quietly on an unsuccessful
     * response, a missing body, an empty bundle or an id with no stored row. createdAt and other
     * fields not listed keep their values, and any exception is swallowed.
     */
    public final void updateBloggerPost(AppContainer appContainer, Response<Item> response) {
        try {
            if (!response.isSuccessful()) {
                return;
            }
            Item item = response.body();
            if (item == null) {
                return;
            }

            BaseBundle bundle = ItemBundleBuilder.buildItemBundle(getApplicationContext(), item, false);
            if (bundle.isEmpty()) {
                return;
            }

            String itemId = item.id;
            PostRecord post = appContainer.database.mavPostDao().getById(itemId);
            if (post == null) {
                return;
            }

            post.title = bundle.getString("title");
            post.module = bundle.getString("m_module", "");
            post.modulePlayer = bundle.getString("m_module_player", "");
            post.date = bundle.getString("date");
            post.dateMillis = bundle.getLong("date_millis");
            post.content = bundle.getString("content");
            post.format = bundle.getString("format");
            post.duration = bundle.getString("duration");
            post.poster = bundle.getString("poster");
            post.thumb = bundle.getString("thumb");
            post.thumbFull = bundle.getString("thumbFull");
            post.streamData = bundle.getString("stream_data");
            post.bUrl = bundle.getString("b_url");
            post.bCategories = bundle.getString("b_categories");
            post.bTags = bundle.getString("b_tags");
            post.badge1 = bundle.getString("badge1");
            post.badge2 = bundle.getString("badge2");
            post.badge3 = bundle.getString("badge3");

            appContainer.database.mavPostDao().update(post);
        } catch (Exception ignored) {
        }
    }

    /**
     * Applies each WordPress post to the row with the same id, shown as a string. Posts with an
     * empty bundle or no stored row are skipped, and an exception skips only that post.
     */
    public final void updateWordpressPosts(AppContainer appContainer, List<Post> wpPosts) {
        for (Post wpPost : wpPosts) {
            try {
                BaseBundle bundle = ItemBundleBuilder.buildPostBundle(getApplicationContext(), wpPost, false);
                if (bundle.isEmpty()) {
                    continue;
                }

                String itemId = String.valueOf(wpPost.id);
                PostRecord post = appContainer.database.mavPostDao().getById(itemId);
                if (post == null) {
                    continue;
                }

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
                post.bUrl = bundle.getString("b_url");
                post.bCategories = bundle.getString("b_categories");
                post.bTags = bundle.getString("b_tags");
                post.badge1 = bundle.getString("badge1");
                post.badge2 = bundle.getString("badge2");
                post.badge3 = bundle.getString("badge3");

                appContainer.database.mavPostDao().update(post);
            } catch (Exception ignored) {
                continue;
            }
        }
    }
}

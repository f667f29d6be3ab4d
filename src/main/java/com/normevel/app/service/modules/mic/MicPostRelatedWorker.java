/*
 * Loads posts related to one post into the related-post table, as a WorkManager job, from Blogger
 * or WordPress depending on the mic module config. The input data gives the post id, its
 * categories and tags, and whether this run is a load-more. A fresh load clears the table and
 * fetches the first page. A load-more continues from paging state kept in the default shared
 * preferences: a page token for Blogger and a page number for WordPress. Each fetched page is
 * converted by ItemBundleBuilder into new entities, which are inserted in one batch, and every
 * failing exit returns output data with is_has_failed set to true.
 */
package com.normevel.app.service.modules.mic;

import android.content.Context;
import android.os.BaseBundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.preference.DefaultPreferences;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.normevel.app.MyApplication;
import com.normevel.app.api.blogger.BloggerRestClient;
import com.normevel.app.api.blogger.model.BloggerPost;
import com.normevel.app.api.blogger.model.Item;
import com.normevel.app.api.wordpress.mic.WPMicRestClient;
import com.normevel.app.api.wordpress.model.Post;
import com.normevel.app.model.modules.mic.ModuleMic;

import app.auth.token.AppPrefs;
import app.auth.token.AppSettings;
import app.auth.token.ItemBundleBuilder;

import core.AppContainer;
import app.work.WorkDataBuilder;
import app.entity.RelatedPostEntity;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MicPostRelatedWorker extends Worker {
    public MicPostRelatedWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Returns success only after a non-empty page reached the insert step, even if every item
     * there was then skipped. Every other exit, including exceptions, returns failure carrying
     * failData.
     */
    @NonNull
    @Override
    public final ListenableWorker.Result doWork() {
        Context context = getApplicationContext();
        HashMap<String, Object> failMap = new HashMap<>();
        // failData is built before the try so that the catch can return it as well.
        Data failData = WorkDataBuilder.build(failMap, "is_has_failed", Boolean.TRUE, failMap);

        try {
            AppContainer container = ((MyApplication) context).getAppContainer();
            // Any of these input strings may be absent and so null. categories is split only when
            // it is non-null and holds a comma, and tags only chooses the WordPress query variant.
            String postId = getInputData().getString("post_id");
            String categories = getInputData().getString("is_post_categories");
            String tags = getInputData().getString("is_post_tags");
            boolean loadMore = getInputData().getBoolean("is_load_more", false);

            String url = "";
            String googleBlogId = "";
            String apiKey = "";
            // Without a config these defaults hold: order by date, no exclude, 10 per page, and
            // the WordPress path.
            String orderBy = "date";
            String exclude = "";
            int relatedPerPage = 10;
            boolean isBlogger = false;

            ModuleMic moduleMic = ItemBundleBuilder.getModuleMic(context);
            if (moduleMic != null) {
                url = moduleMic.url;
                googleBlogId = moduleMic.googleBlogId;
                apiKey = AppSettings.getApiKey();
                // Blogger is chosen only when a config exists and has both a url and a blog id.
                isBlogger = !TextUtils.isEmpty(url) && !TextUtils.isEmpty(googleBlogId);
                orderBy = moduleMic.relatedOrderBy;
                // Page size floor: a configured 5 becomes 10, and 25 stays 25.
                relatedPerPage = (moduleMic.relatedPerPage >= 10) ? moduleMic.relatedPerPage : 10;
                exclude = !TextUtils.isEmpty(moduleMic.exclude) ? moduleMic.exclude : "";

                if (isBlogger) {
                    // Trimming runs only on Blogger and only when there are at least two
                    // categories. Example: "news,music,live,tv" with include "news" and exclude
                    // "tv" leaves [music, live], which already fits the two-item cap and gives
                    // "music,live".
                    if (categories != null && categories.contains(",")) {
                        List<String> catList = new ArrayList<>(Arrays.asList(categories.split(",")));
                        // The include value is removed only when it names a single category. A
                        // comma-separated include leaves the list unchanged.
                        if (!TextUtils.isEmpty(moduleMic.include) && !moduleMic.include.contains(",")) {
                            if (!catList.isEmpty())
                                catList.remove(moduleMic.include);
                        }

                        if (!TextUtils.isEmpty(moduleMic.exclude)) {
                            // List.remove(Object) matches with equals, so it is case-sensitive and
                            // drops only the first equal entry.
                            for (String ex : moduleMic.exclude.split(",")) {
                                if (!catList.isEmpty())
                                    catList.remove(ex);
                            }
                        }

                        // At most two categories are used for the related query
                        categories = TextUtils.join(",", catList.size() > 2 ? catList.subList(0, 2) : catList);
                    }
                }
            }

            if (isBlogger) {
                Response<BloggerPost> bloggerResponse;
                if (loadMore) {
                    // When no token is stored, the response stays null and the job fails without
                    // making a request. This makes load-more stop once paging has run out.
                    String lastToken = context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE)
                            .getString("blogger_mic_next_page_token_related", "");
                    bloggerResponse = !TextUtils.isEmpty(lastToken) ? BloggerRestClient.getBloggerInterface()
                            .getPostsByCategories(googleBlogId, categories, orderBy, lastToken, relatedPerPage, apiKey).execute() : null;
                } else {
                    // A fresh load empties the related table before the request, so a failed
                    // request leaves the table empty.
                    container.database.relatedPostDao().deleteAll();
                    bloggerResponse = BloggerRestClient.getBloggerInterface()
                            .getPostsByCategories(googleBlogId, categories, orderBy, relatedPerPage, apiKey).execute();
                }

                if (bloggerResponse == null || !bloggerResponse.isSuccessful())
                    return ListenableWorker.Result.failure(failData);

                BloggerPost bloggerPost = bloggerResponse.body();
                if (bloggerPost == null || bloggerPost.items == null || bloggerPost.items.isEmpty())
                    return ListenableWorker.Result.failure(failData);

                // The new token is written only when it differs from the stored one, ignoring
                // case. When the response has no token, the stored token is cleared, so the next
                // load-more fails without a request.
                String curToken = bloggerPost.nextPageToken;
                String lastToken = context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE)
                        .getString("blogger_mic_next_page_token_related", "");
                if (!TextUtils.isEmpty(curToken)) {
                    if (!lastToken.equalsIgnoreCase(curToken))
                        AppPrefs.setBloggerMicRelatedPageToken(context, curToken);
                } else {
                    AppPrefs.setBloggerMicRelatedPageToken(context, "");
                }

                // The token is saved before the insert, so an item that fails conversion does not
                // hold paging back.
                insertRelatedBloggerPosts(container, bloggerPost.items);
            } else {
                // A load-more requests the page after the last stored one. A stored 3 gives 4, and
                // no stored value gives 2. A fresh load requests page 1.
                int page = 1;
                if (loadMore)
                    page = context.getSharedPreferences(DefaultPreferences.fileName(context), Context.MODE_PRIVATE)
                            .getInt("wp_mic_page_number_related", 1) + 1;
                else
                    container.database.relatedPostDao().deleteAll();

                Response<List<Post>> wpResponse;
                // With or without tags, the exclude variant is used when the module has an
                // exclude list.
                if (!TextUtils.isEmpty(tags)) {
                    // Every variant passes the post id, categories, order, page and page size.
                    // Only the two tag variants also send the tags.
                    if (!TextUtils.isEmpty(exclude))
                        wpResponse = WPMicRestClient.getWpMicInterface(context)
                                .getRelatedWpPostsByTagsAndCategoryExclude(tags, postId, categories, exclude, orderBy, page, relatedPerPage)
                                .execute();
                    else
                        wpResponse = WPMicRestClient.getWpMicInterface(context)
                                .getRelatedWpPostsByTags(tags, postId, categories, orderBy, page, relatedPerPage)
                                .execute();
                } else if (!TextUtils.isEmpty(exclude)) {
                    wpResponse = WPMicRestClient.getWpMicInterface(context)
                            .getRelatedWpPostsCategoryExclude(postId, categories, exclude, orderBy, page, relatedPerPage)
                            .execute();
                } else {
                    wpResponse = WPMicRestClient.getWpMicInterface(context)
                            .getRelatedWpPosts(postId, categories, orderBy, page, relatedPerPage)
                            .execute();
                }

                // An unsuccessful response leaves the stored page number unchanged, so the next
                // load-more requests the same page again.
                if (!wpResponse.isSuccessful())
                    return ListenableWorker.Result.failure(failData);

                List<Post> posts = wpResponse.body();
                // The page number is stored only when a page returned posts. An empty page is a
                // Failure and keeps the stored page.
                if (posts != null && !posts.isEmpty()) {
                    // For a fresh load this stores 1, so a following load-more requests page 2.
                    AppPrefs.setWpMicRelatedPageNumber(context, page);

                    insertRelatedWpPosts(container, posts);
                } else {
                    return ListenableWorker.Result.failure(failData);
                }
            }

            return ListenableWorker.Result.success();
        } catch (Exception ignored) {
            return ListenableWorker.Result.failure(failData);
        }
    }

    /**
     * Builds a new entity for each Blogger item whose bundle is non-empty and not marked
     * is_country_blocked. The bundle is built with true as the third argument, where the refresh
     * workers pass false. createdAt is stamped with the current time. A failing item is swallowed
     * and skipped, and the batch insert runs only when at least one entity was built.
     */
    public final void insertRelatedBloggerPosts(AppContainer container, List<Item> items) {
        List<RelatedPostEntity> entities = new ArrayList<>();
        for (Item item : items) {
            try {
                BaseBundle bundle = ItemBundleBuilder.buildItemBundle(getApplicationContext(), item, true);
                if (bundle.isEmpty() || bundle.getBoolean("is_country_blocked", false))
                    continue;

                RelatedPostEntity entity = new RelatedPostEntity();
                entity.postId = item.id;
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
                entity.createdAt = System.currentTimeMillis();
                entities.add(entity);
            } catch (Exception ignored) {

            }
        }

        if (!entities.isEmpty())
            container.database.relatedPostDao().insertAll(entities);
    }

    /**
     * WordPress counterpart of the Blogger insert, with the same skip rules. The numeric post id
     * is stored as a string.
     */
    public final void insertRelatedWpPosts(AppContainer container, List<Post> posts) {
        List<RelatedPostEntity> entities = new ArrayList<>();
        for (Post post : posts) {
            try {
                BaseBundle bundle = ItemBundleBuilder.buildPostBundle(getApplicationContext(), post, true);
                if (bundle.isEmpty() || bundle.getBoolean("is_country_blocked", false))
                    continue;

                RelatedPostEntity entity = new RelatedPostEntity();
                entity.postId = String.valueOf(post.id);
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
                entity.createdAt = System.currentTimeMillis();
                entities.add(entity);
            } catch (Exception ignored) {

            }
        }

        if (!entities.isEmpty())
            container.database.relatedPostDao().insertAll(entities);
    }
}

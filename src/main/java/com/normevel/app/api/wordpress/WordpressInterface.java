/*
 * Declares Retrofit calls on the WordPress posts route: category pages, search, a batch by ids, a
 * single post, and four related-post variants. The related variants differ only in whether they
 * add a tags match, a categories_exclude filter, or both, and all of them drop the source post
 * through exclude. Paging is by page number, starting at 1, with per_page posts per page.
 */
package com.normevel.app.api.wordpress;

import com.normevel.app.api.wordpress.model.Post;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The WordPress REST v2 post endpoints the app reads, relative to a site's "wp-json/". A null
 * argument leaves its parameter out; a page past the last one answers 400.
 */
public interface WordpressInterface {

    /**
     * categories and categories_exclude take comma-separated term ids; orderby names the field the
     * posts are sorted on.
     */
    @GET("wp/v2/posts")
    Call<List<Post>> getPostsByCategories(@Query("categories") String categories,
                                          @Query("categories_exclude") String categoriesExclude,
                                          @Query("orderby") String orderBy, @Query("page") int page,
                                          @Query("per_page") int perPage);

    /**
     * include is the module's category.
     */
    @GET("wp/v2/posts")
    Call<List<Post>> searchPost(@Query("search") String search, @Query("orderby") String orderBy,
                                @Query("categories") String include, @Query("page") int page,
                                @Query("per_page") int perPage);

    /**
     * ids is a comma-separated list such as "12,40"; if per_page is smaller than the number of
     * ids, only the first per_page posts come back.
     */
    @GET("wp/v2/posts")
    Call<List<Post>> getPostsByIds(@Query("include") String ids, @Query("per_page") int perPage);

    /**
     * The related posts leave out postId, the post they are related to.
     */
    @GET("wp/v2/posts")
    Call<List<Post>> getRelatedWpPosts(@Query("exclude") String postId, @Query("categories") String categories,
                                       @Query("orderby") String orderBy, @Query("page") int page,
                                       @Query("per_page") int perPage);

    /**
     * Related by shared tags as well as by the given categories.
     */
    @GET("wp/v2/posts")
    Call<List<Post>> getRelatedWpPostsByTags(@Query("tags") String tags, @Query("exclude") String postId,
                                             @Query("categories") String categories, @Query("orderby") String orderBy,
                                             @Query("page") int page, @Query("per_page") int perPage);

    /**
     * categories_exclude drops any post that is also filed in those categories.
     */
    @GET("wp/v2/posts")
    Call<List<Post>> getRelatedWpPostsCategoryExclude(@Query("exclude") String postId,
                                                      @Query("categories") String categories,
                                                      @Query("categories_exclude") String categoriesExclude,
                                                      @Query("orderby") String orderBy, @Query("page") int page,
                                                      @Query("per_page") int perPage);

    /**
     * Combines the tag match with the category exclusion.
     */
    @GET("wp/v2/posts")
    Call<List<Post>> getRelatedWpPostsByTagsAndCategoryExclude(@Query("tags") String tags,
                                                               @Query("exclude") String postId,
                                                               @Query("categories") String categories,
                                                               @Query("categories_exclude") String categoriesExclude,
                                                               @Query("orderby") String orderBy, @Query("page") int page,
                                                               @Query("per_page") int perPage);

    /**
     * Fetches one post by its numeric id, passed as a string into the path.
     */
    @GET("wp/v2/posts/{id}")
    Call<Post> getPostById(@Path("id") String id);
}

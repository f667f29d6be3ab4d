/*
 * Declares the Retrofit calls for Blogger posts: listing by label, full-text search, and fetching
 * one post by id or by URL path. The list and search calls each come in two overloads, with and
 * without pageToken, and every call sends the API key as the key parameter.
 */
package com.normevel.app.api.blogger;

import com.normevel.app.api.blogger.model.BloggerPost;
import com.normevel.app.api.blogger.model.Item;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The Blogger API v3 post endpoints the app reads. A null argument leaves its parameter out.
 */
public interface BloggerInterface {

    /**
     * pageToken is the nextPageToken of the previous BloggerPost; with no token, use the overload
     * below for the first page.
     */
    @GET("blogs/{blogId}/posts")
    Call<BloggerPost> getPostsByCategories(@Path("blogId") String blogId, @Query("labels") String labels,
                                           @Query("orderBy") String orderBy, @Query("pageToken") String pageToken,
                                           @Query("maxResults") int maxResults, @Query("key") String key);

    /**
     * First page of the same list; both overloads hit the same path and differ only in whether
     * pageToken is sent.
     */
    @GET("blogs/{blogId}/posts")
    Call<BloggerPost> getPostsByCategories(@Path("blogId") String blogId, @Query("labels") String labels,
                                           @Query("orderBy") String orderBy, @Query("maxResults") int maxResults,
                                           @Query("key") String key);

    /**
     * include is sent as labels, which narrows the search to posts carrying those labels.
     */
    @GET("blogs/{blogId}/posts/search")
    Call<BloggerPost> searchPost(@Path("blogId") String blogId, @Query("q") String query,
                                 @Query("labels") String include, @Query("orderBy") String orderBy,
                                 @Query("pageToken") String pageToken, @Query("maxResults") int maxResults,
                                 @Query("key") String key);

    /**
     * First page of the same search, without pageToken.
     */
    @GET("blogs/{blogId}/posts/search")
    Call<BloggerPost> searchPost(@Path("blogId") String blogId, @Query("q") String query,
                                 @Query("labels") String include, @Query("orderBy") String orderBy,
                                 @Query("maxResults") int maxResults, @Query("key") String key);

    @GET("blogs/{blogId}/posts/{postId}")
    Call<Item> getPostById(@Path("blogId") String blogId, @Path("postId") String postId, @Query("key") String key);

    /**
     * Finds a post by the path part of its URL instead of its id.
     */
    @GET("blogs/{blogId}/posts/bypath")
    Call<Item> getPostByPath(@Path("blogId") String blogId, @Query("path") String path, @Query("key") String key);
}

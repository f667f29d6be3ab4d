package repository;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.normevel.app.api.blogger.model.Item;
import com.normevel.app.api.wordpress.model.Post;

import java.util.ArrayList;
import java.util.List;

import app.auth.token.ItemBundleBuilder;
import entity.ModuleEntity;
import entity.PostEntity;

/**
 * Turns a post read straight from a site's API into posts rows under a category (a modules row);
 * nothing is stored here.
 */
public final class EntryRepository {

    /**
     * body: one Blogger post (the API's post JSON).
     */
    public static List<PostEntity> queryNewest(Context context, ModuleEntity category, String body) {
        Item item = new Gson().fromJson(body, Item.class);
        List<PostEntity> rows = new ArrayList<>();
        if (item != null) {
            add(rows, item.id, category, ItemBundleBuilder.buildItemBundle(context, item, false));
        }
        return rows;
    }

    /**
     * body: a WordPress posts list (the API's JSON array).
     */
    public static List<PostEntity> queryAll(Context context, ModuleEntity category, String body) {
        Post[] posts = new Gson().fromJson(body, Post[].class);
        List<PostEntity> rows = new ArrayList<>();
        for (Post post : posts != null ? posts : new Post[0]) {
            add(rows, String.valueOf(post.id), category, ItemBundleBuilder.buildPostBundle(context, post, false));
        }
        return rows;
    }

    private static void add(List<PostEntity> rows, String postId, ModuleEntity category, Bundle bundle) {
        if (bundle.isEmpty()) {
            return;
        }
        PostEntity row = ItemBundleBuilder.columns(new PostEntity(), bundle);
        row.postId = postId;
        row.moduleId = category.id;
        row.module = bundle.getString("m_module", "");
        row.bloggerUrl = bundle.getString("b_url");
        row.bloggerCategories = bundle.getString("b_categories");
        row.bloggerTags = bundle.getString("b_tags");
        rows.add(row);
    }
}

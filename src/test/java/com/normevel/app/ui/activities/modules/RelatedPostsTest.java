/*
 * Drives RelatedPostsViewModel directly, without a screen: three related rows are seeded, the
 * current post id is placed in arguments, and a forever observer copies the ids of each paged list
 * into shown. The test then checks the tags of the refresh and load-more work, and that clearCache
 * empties the list and resets the stored page token.
 */
package com.normevel.app.ui.activities.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import androidx.paging.PagedList;

import com.normevel.app.service.modules.PostRelatedWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.entity.RelatedPostEntity;
import app.viewmodel.RelatedPostsViewModel;

/**
 * The related posts of a post: PostRelatedWorker asked for them (it takes the inputs the view model
 * sends), paged without the post itself, and cleared with the paging cursors.
 */
@RunWith(RobolectricTestRunner.class)
public class RelatedPostsTest extends ScreenTestBase {

    @Test
    public void relatedPostsComeFromTheRelatedWorkerAndArePagedWithoutThePostItself() throws Exception {
        List<RelatedPostEntity> rows = new ArrayList<>();
        for (String id : new String[]{"7", "8", "9"}) {
            RelatedPostEntity row = post(new RelatedPostEntity(), "Post " + id, "standard", "");
            row.postId = id;
            rows.add(row);
        }
        store(() -> db().relatedPostDao().insertAll(rows));
        // arguments is set before loadRelated, because the post id it carries is the one to leave
        // out.
        RelatedPostsViewModel viewModel = new RelatedPostsViewModel(app);
        viewModel.arguments = new Bundle();
        viewModel.arguments.putString("post_id", "7");
        List<String> shown = new ArrayList<>();
        viewModel.pagedPosts.observeForever(list -> {
            shown.clear();
            // A null list clears shown and adds nothing, so an empty result reads as an empty
            // list.
            for (int i = 0; list != null && i < list.size(); i++) {
                shown.add(list.get(i).postId);
            }
        });

        viewModel.loadRelated();
        waitFor("the related posts", () -> shown.size() == 2);
        // Of ids 7, 8 and 9, the current post 7 is dropped, leaving 8 and 9 in stored order.
        assertEquals(Arrays.asList("8", "9"), shown);

        viewModel.refreshRelated();
        viewModel.enqueueLoadMore();
        // Each enqueued request carries the worker's class name among its tags, which identifies
        // the worker that runs it.
        assertTrue(works("related_post_mav_refresh_work").get(0).getTags().contains(PostRelatedWorker.class.getName()));
        assertTrue(works("related_mav_post_load_more_work").get(0).getTags().contains(PostRelatedWorker.class.getName()));

        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().putString("blogger_next_page_token_related", "t2").commit();
        viewModel.clearCache();
        waitFor("the related posts cleared", shown::isEmpty);
        // After clearCache the token reads as an empty string, not the null default, so the key is
        // overwritten rather than removed.
        assertEquals("", app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).getString("blogger_next_page_token_related", null));
    }
}

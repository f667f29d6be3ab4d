/*
 * Gets FeaturedPostsViewModel from this fragment's provider and starts its featured load only
 * while the paged list has no value. It then shows that list in the grid and hands refreshOnce a
 * flag key, MavPostRecentWorker and two work names. Each row becomes a Bundle for the mav players.
 */
package media;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.normevel.app.service.modules.mav.MavPostRecentWorker;

import app.viewmodel.FeaturedPostsViewModel;
import base.PostGridFragment;
import recentposts.PostRecord;

/**
 * The mav saved screen's list: the user's mav posts (mav_recent_posts, the mav table of opened
 * posts, kept fresh by MavPostRecentWorker), through FeaturedPostsViewModel.
 */
public class MavSavedFragment extends PostGridFragment<PostRecord> {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        FeaturedPostsViewModel viewModel = new ViewModelProvider(this).get(FeaturedPostsViewModel.class);
        // The view model outlives view recreation, so a list that already has a value means
        // loadFeatured ran before and is not called again.
        if (viewModel.pagedPosts.getValue() == null) {
            viewModel.loadFeatured();
        }
        showPosts(viewModel.pagedPosts);
        refreshOnce("is_recent_mav_refreshed", MavPostRecentWorker.class, "recent_mav_post_refresh_work", "name_recent_mav_refresh_work");
    }

    @Override
    public Bundle toBundle(PostRecord post) {
        return postBundle(post, post.id, post.module, post.bUrl, post.bCategories, post.bTags);
    }

    @Override
    public String players() {
        return "mav.Mav";
    }
}

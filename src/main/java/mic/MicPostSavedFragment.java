/*
 * Gets PostListViewModel from this fragment's provider and calls loadPosts only while its paged
 * list has no value. It then shows that list in the grid and hands refreshOnce a flag key,
 * MicPostSavedWorker and two work names. Each row becomes a Bundle for the mic players.
 */
package mic;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.normevel.app.service.modules.mic.MicPostSavedWorker;

import app.viewmodel.PostListViewModel;
import base.PostGridFragment;
import entity.SavedPostEntity;

/**
 * The mic saved screen's list: the saved mic posts (saved_posts, kept fresh by
 * MicPostSavedWorker), through PostListViewModel.
 */
public class MicPostSavedFragment extends PostGridFragment<SavedPostEntity> {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        PostListViewModel viewModel = new ViewModelProvider(this).get(PostListViewModel.class);
        // A view model from the provider survives view recreation, so a set value means loadPosts
        // has already run for this screen.
        if (viewModel.pagedPosts.getValue() == null) {
            viewModel.loadPosts();
        }
        showPosts(viewModel.pagedPosts);
        refreshOnce("is_saved_mic_refreshed", MicPostSavedWorker.class, "saved_mic_post_refresh_work", "name_saved_mic_refresh_work");
    }

    @Override
    public Bundle toBundle(SavedPostEntity post) {
        return postBundle(post, post.postId, post.module, post.url, post.categories, post.tags);
    }

    @Override
    public String players() {
        return "mic.Mic";
    }
}

/*
 * Reads the mic module's arguments, then shows the mic posts stored for that module id through
 * showModulePosts. Each row becomes a Bundle for the mic players.
 */
package mic;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.normevel.app.MyApplication;

import app.work.ModuleWork;
import base.PostGridFragment;
import entity.MicPostCacheEntity;

/**
 * The mic module's category posts (mic_posts, loaded by MicPostWorker), the first tab of MicFragment.
 */
public class MicPostsFragment extends PostGridFragment<MicPostCacheEntity> {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // One read of the module settings feeds both showModulePosts and the DAO query, so the
        // module_id queried matches the arguments that are passed along.
        Bundle arguments = ModuleWork.arguments(requireContext(), "mic");
        showModulePosts(arguments, ((MyApplication) requireActivity().getApplication()).getAppContainer().database
                .micPostDao().getPagedPosts(arguments.getInt("module_id")));
    }

    @Override
    public Bundle toBundle(MicPostCacheEntity post) {
        return postBundle(post, post.postId, post.module, post.bUrl, post.bCategories, post.bTags);
    }

    @Override
    public String players() {
        return "mic.Mic";
    }
}

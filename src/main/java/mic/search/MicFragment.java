package mic.search;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.normevel.app.MyApplication;
import com.normevel.app.ui.activities.modules.mic.MicPostListSavedActivity;
import com.normevel.app.ui.activities.modules.mic.MicPostListSearchActivity;

import app.work.ModuleWork;
import base.PostGridFragment;
import entity.MicPostCacheEntity;

/**
 * The mic module's screen in the drawer: its category posts (mic_posts, loaded by MicPostWorker);
 * the menu's search and favorite items open the mic search and saved screens.
 */
public class MicFragment extends PostGridFragment<MicPostCacheEntity> {

    public MicFragment() {
        searchScreen = MicPostListSearchActivity.class;
        savedScreen = MicPostListSavedActivity.class;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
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

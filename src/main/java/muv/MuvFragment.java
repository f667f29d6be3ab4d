package muv;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.normevel.app.MyApplication;

import app.work.ModuleWork;
import base.PostGridFragment;
import entity.MuvPostEntry;

/**
 * The muv module's screen in the drawer: its category posts (muv_posts, loaded by MuvPostWorker),
 * opening the plain post players (the app has no muv search or saved screen).
 */
public class MuvFragment extends PostGridFragment<MuvPostEntry> {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Bundle arguments = ModuleWork.arguments(requireContext(), "muv");
        showModulePosts(arguments, ((MyApplication) requireActivity().getApplication()).getAppContainer().database
                .muvPostDao().getPagedPosts(arguments.getInt("module_id")));
    }

    @Override
    public Bundle toBundle(MuvPostEntry post) {
        return postBundle(post, post.postId, post.module, post.postUrl, post.postCategories, post.postTags);
    }

    @Override
    public String players() {
        return "Post";
    }
}

package muv;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.normevel.app.MyApplication;
import com.normevel.app.ui.activities.modules.muv.MuvPostListSearchActivity;

import app.ui.detail.PrefChangeListener;
import app.work.ModuleWork;
import base.PostGridFragment;
import entity.MuvPostEntry;

/**
 * The muv module's screen in the drawer: its category posts (muv_posts, loaded by MuvPostWorker),
 * opening the plain post players; the menu's search item opens the muv search screen (the app has
 * no muv saved screen). PrefChangeListener kind 4 reloads it when the module's settings change.
 */
public class MuvFragment extends PostGridFragment<MuvPostEntry> {
    public View contentView;

    public MuvFragment() {
        prefListener = new PrefChangeListener(4, this);
        searchScreen = MuvPostListSearchActivity.class;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Bundle arguments = ModuleWork.arguments(requireContext(), "muv");
        showModulePosts(arguments, ((MyApplication) requireActivity().getApplication()).getAppContainer().database
                .muvPostDao().getPagedPosts(arguments.getInt("module_id")));
        contentView = recyclerView;
    }

    /**
     * Asks for the first page again, with the module's settings as they are now.
     */
    public void loadContent() {
        ModuleWork.enqueue(requireContext().getApplicationContext(), ModuleWork.arguments(requireContext(), "muv"), false);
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

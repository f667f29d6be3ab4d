package post;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.normevel.app.MyApplication;
import com.normevel.app.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.tasks.ActionRunnable;
import app.ui.detail.ModuleDetailFragment;
import core.AppContainer;
import navigation.BackPressHandler;

/**
 * The detail of a post on PostDetailActivity. The back key first closes an opened text. Its heart
 * (favoriteButton) shows whether the post is among the saved posts.
 */
public class PostDetailFragment extends ModuleDetailFragment {
    public BackPressHandler backPressHandler = this::collapseText;
    public ImageView favoriteButton;

    @Override
    public String players() {
        return "Post";
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        favoriteButton = view.findViewById(R.id.detail_favorite);
        favoriteButton.setVisibility(View.VISIBLE);
        if (post != null) {
            new FavoriteLookupCallback(this).lookUp(post.getString("post_id", ""));
        }
    }

    /**
     * Reads the post's saved row (saved_posts) off the main thread and hands it, or null, to the
     * heart (ActionRunnable) on the main thread, unless the fragment is gone by then.
     */
    public static final class FavoriteLookupCallback {
        public static final Executor READER = Executors.newSingleThreadExecutor();
        public final WeakReference<PostDetailFragment> fragmentRef;
        public final AppContainer container;

        public FavoriteLookupCallback(PostDetailFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
            container = ((MyApplication) fragment.requireActivity().getApplication()).getAppContainer();
        }

        public void lookUp(String postId) {
            Handler main = new Handler(Looper.getMainLooper());
            READER.execute(() -> main.post(new ActionRunnable(this, 2, container.getSavedPost(postId))));
        }
    }
}

package post;

import android.content.Context;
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
 * (favoriteButton) shows whether the post is among the saved posts; a click saves or removes it.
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
            new FavoriteLookupCallback(this, requireContext()).lookUp(post, false);
            favoriteButton.setOnClickListener(v -> new FavoriteLookupCallback(this, requireContext()).lookUp(post, true));
        }
    }

    /**
     * Reads the post's saved row (its module's saved table, see AppContainer.findSavedPost) off the
     * main thread, after saving or removing the post when toggled, and hands it, or null, to the
     * heart (ActionRunnable) on the main thread, unless the fragment is null or gone by then.
     */
    public static final class FavoriteLookupCallback {
        public static final Executor READER = Executors.newSingleThreadExecutor();
        public final WeakReference<PostDetailFragment> fragmentRef;
        public final AppContainer container;

        public FavoriteLookupCallback(PostDetailFragment fragment, Context context) {
            fragmentRef = new WeakReference<>(fragment);
            container = ((MyApplication) context.getApplicationContext()).getAppContainer();
        }

        public void lookUp(Bundle post, boolean toggle) {
            Handler main = new Handler(Looper.getMainLooper());
            READER.execute(() -> {
                if (toggle) {
                    container.toggleSavedPost(post);
                }
                main.post(new ActionRunnable(this, 2, container.findSavedPost(post)));
            });
        }
    }
}

package fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.paging.LivePagedListBuilder;

import com.normevel.app.MyApplication;
import com.normevel.app.R;

import base.PostGridFragment;
import entity.SavedPostEntity;

/**
 * The bookmarks screen of the drawer: every saved post (saved_posts and mub_saved_posts); a card
 * opens its post as its module's lists do. "position" is the drawer position it was opened from.
 */
public class BookmarksFragment extends PostGridFragment<SavedPostEntity> {
    public int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt("position");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ((TextView) emptyView).setText(R.string.bookmarks_empty);
        showPosts(new LivePagedListBuilder<>(((MyApplication) requireActivity().getApplication()).getAppContainer().database
                .savedPostDao().getPagedBookmarks(), 30).build());
    }

    @Override
    public Bundle toBundle(SavedPostEntity post) {
        return postBundle(post, post.postId, post.module, post.url, post.categories, post.tags);
    }

    @Override
    public String players() {
        return "Post";
    }

    @Override
    public void openPostScreen(Bundle bundle, String players) {
        super.openPostScreen(bundle, modulePlayers(bundle.getString("m_module")));
    }
}

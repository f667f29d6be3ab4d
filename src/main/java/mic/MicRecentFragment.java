/*
 * Pages the recent posts straight from the app database into the grid, thirty rows at a time. It
 * hands refreshOnce a flag key, MicPostRecentWorker and two work names. Each row becomes a Bundle
 * for the mic players.
 */
package mic;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.paging.LivePagedListBuilder;

import com.normevel.app.MyApplication;
import com.normevel.app.service.modules.mic.MicPostRecentWorker;

import base.PostGridFragment;
import entity.RecentPostEntity;

/**
 * The mic posts opened lately (recent_posts, stored by the mic player and kept fresh by
 * MicPostRecentWorker), the second tab of MicFragment.
 */
public class MicRecentFragment extends PostGridFragment<RecentPostEntity> {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // No view model holds this list, so a new builder and query are made each time the view is
        // created.
        showPosts(new LivePagedListBuilder<>(((MyApplication) requireActivity().getApplication()).getAppContainer().database
                .recentPostDao().getPagedPosts(), 30).build());
        refreshOnce("is_recent_mic_refreshed", MicPostRecentWorker.class, "recent_mic_post_refresh_work", "name_recent_mic_refresh_work");
    }

    @Override
    public Bundle toBundle(RecentPostEntity post) {
        return postBundle(post, post.postId, post.module, post.url, post.categories, post.tags);
    }

    @Override
    public String players() {
        return "mic.Mic";
    }
}

package app.mub.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.viewmodel.PostViewModel;
import app.work.ModuleWork;
import base.PostGridFragment;
import entity.PostEntity;

/**
 * The mub module's category posts (table posts) in a grid, the first tab of MubFragment: the first
 * page is asked for when the grid opens, the next ones at the end of the list (LoadCallback, and
 * InfiniteScrollListener through postLoader); a long press removes a post from the stored list.
 * MavFragment is the same grid for mav.
 */
public class HttpClientFactory extends PostGridFragment<PostEntity> {
    public PostViewModel postLoader;

    public String module() {
        return "mub";
    }

    @Override
    public String players() {
        return "mub.Mub";
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        postLoader = new ViewModelProvider(this).get(PostViewModel.class);
        postLoader.loadPosts(ModuleWork.arguments(requireContext(), module()));
        postLoader.loadInitial(postLoader.page);
        adapter.longPressListener = post -> postLoader.deletePost(post.rowId);
        recyclerView.addOnScrollListener(new InfiniteScrollListener(this));
        showPosts(postLoader.pagedPosts);
        watchWork(ModuleWork.tag(postLoader.page, false), false);
        watchWork(ModuleWork.tag(postLoader.page, true), true);
    }

    @Override
    public Bundle toBundle(PostEntity post) {
        return postBundle(post, post.postId, post.module, post.bloggerUrl, post.bloggerCategories, post.bloggerTags);
    }
}

package app.mub.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.auth.token.ItemBundleBuilder;
import app.viewmodel.PostViewModel;
import app.work.ModuleWork;
import base.PostGridFragment;
import entity.PostEntity;
import web.PageReader;

/**
 * The mub module's category posts (table posts) in a grid, the first tab of MubFragment: the first
 * page is asked for when the grid opens, the next ones at the end of the list (LoadCallback, and
 * InfiniteScrollListener through postLoader); a long press removes a post from the stored list. A
 * video post without stream data first has its page read for it.
 * MavFragment is the same grid for mav.
 */
public class MubPostsFragment extends PostGridFragment<PostEntity> {
    public PostViewModel postLoader;
    public Bundle pendingBundle;
    public WebView pageReader;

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

    /**
     * A video post whose bundle has no stream data is opened once its page was read for it (a
     * page loaded in pageReader, see onHtmlLoaded); any other post opens at once.
     */
    @Override
    public void openPostScreen(Bundle bundle, String players) {
        if ("video".equalsIgnoreCase(bundle.getString("format")) && TextUtils.isEmpty(bundle.getString("stream_data"))
                && !TextUtils.isEmpty(bundle.getString("b_url"))) {
            pendingBundle = bundle;
            if (pageReader == null) {
                pageReader = new WebView(requireContext());
                pageReader.getSettings().setJavaScriptEnabled(true);
                pageReader.setWebViewClient(new PageReader(0, this));
            }
            pageReader.loadUrl(bundle.getString("b_url"));
            return;
        }
        super.openPostScreen(bundle, players);
    }

    /**
     * The page of the post held in pendingBundle was read: the post opens with the page's stream
     * data.
     */
    public void onHtmlLoaded(String html) {
        Bundle post = pendingBundle;
        pendingBundle = null;
        if (post != null && isAdded()) {
            post.putString("stream_data", ItemBundleBuilder.readStreamData(html));
            super.openPostScreen(post, players());
        }
    }

    /**
     * The page could not be read: the post opens as it is.
     */
    public void onHtmlFailed() {
        Bundle post = pendingBundle;
        pendingBundle = null;
        if (post != null && isAdded()) {
            super.openPostScreen(post, players());
        }
    }

    @Override
    public void onDestroyView() {
        if (pageReader != null) {
            pageReader.destroy();
            pageReader = null;
        }
        super.onDestroyView();
    }

    @Override
    public Bundle toBundle(PostEntity post) {
        return postBundle(post, post.postId, post.module, post.bloggerUrl, post.bloggerCategories, post.bloggerTags);
    }
}

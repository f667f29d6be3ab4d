package app.ui.detail;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.LivePagedListBuilder;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.normevel.app.MyApplication;
import com.normevel.app.R;
import com.normevel.app.service.modules.mic.MicPostRelatedWorker;
import com.normevel.app.service.modules.mub.MubPostRelatedWorker;
import com.normevel.app.ui.view.ExpandableTextView;

import org.jsoup.Jsoup;

import java.util.HashMap;

import adapters.PostCardAdapter;
import app.auth.token.AppPrefs;
import app.auth.token.AppUtils;
import app.entity.RelatedPostEntity;
import app.viewmodel.RelatedPostsViewModel;
import app.work.WorkDataBuilder;
import base.BaseFragment;
import base.BaseYoutubeWebActivity;
import entity.CachedRelatedPost;
import share.ShareDialogFragment;

/**
 * The detail under a post's player or on its detail screen, from the post's bundle (arguments):
 * title, date and its text (descriptionView, opened and closed with expandIcon, in the font size
 * picked on the detail screens), a button to the post's info sheet, and the related posts (a click
 * plays one, see play). The scroll-to-top button shows once the related list is long
 * (ScrollListener); PrefChangeListener kind 0 follows the detail's signals.
 */
public abstract class ModuleDetailFragment extends BaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    public Bundle post;
    public NestedScrollView scrollView;
    public TextView titleView;
    public TextView dateView;
    public ExpandableTextView descriptionView;
    public View expandIcon;
    public View errorView;
    public View scrollTopButton;
    /**
     * Related posts of the related_posts table; the mub detail uses secondaryRecyclerView (its
     * related posts are cached apart) and leaves this one without an adapter.
     */
    public RecyclerView recyclerView;
    public RecyclerView secondaryRecyclerView;
    public RelatedPostsViewModel relatedPosts;
    public boolean pendingScrollReset;

    public ModuleDetailFragment() {
        prefListener = new PrefChangeListener(0, this);
    }

    /**
     * The prefix of the players a related post opens in (see BaseFragment.openPostScreen).
     */
    public abstract String players();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        post = getArguments();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_module_detail, container, false);
        scrollView = view.findViewById(R.id.detail_scroll);
        titleView = view.findViewById(R.id.detail_title);
        dateView = view.findViewById(R.id.detail_date);
        descriptionView = view.findViewById(R.id.detail_description);
        expandIcon = view.findViewById(R.id.detail_expand);
        errorView = view.findViewById(R.id.detail_error);
        scrollTopButton = view.findViewById(R.id.detail_scroll_top);
        recyclerView = view.findViewById(R.id.detail_related);
        secondaryRecyclerView = view.findViewById(R.id.detail_related_more);
        descriptionView.setInterpolator(new OvershootInterpolator());
        expandIcon.setOnClickListener(v -> {
            descriptionView.toggle();
            expandIcon.setRotation(descriptionView.expanded ? 180 : 0);
        });
        view.findViewById(R.id.detail_info).setOnClickListener(v -> {
            if (post != null) {
                PostContextSheet.newInstance(post).show(getChildFragmentManager(), "post_context");
            }
        });
        view.findViewById(R.id.detail_retry).setOnClickListener(v -> retry());
        scrollTopButton.setOnClickListener(v -> scrollView.smoothScrollTo(0, 0));
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ScrollListener(this));
        bind();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        if (post != null) {
            showRelated();
            if (savedInstanceState == null) {
                refreshRelated();
            }
        }
    }

    /**
     * Shows the post, or the retry view without one.
     */
    public void bind() {
        errorView.setVisibility(post == null ? View.VISIBLE : View.GONE);
        if (post == null) {
            return;
        }
        titleView.setText(Jsoup.parse(post.getString("title", "")).text());
        dateView.setText(post.getString("date", ""));
        String text = post.getString("content", "");
        descriptionView.setText(TextUtils.isEmpty(text) ? "" : Jsoup.parse(text).text());
        applyFontSize();
    }

    public void applyFontSize() {
        int[] sizes = getResources().getIntArray(R.array.pref_font_size_values);
        int index = Integer.parseInt(AppPrefs.getEntryDetailFontSize(requireContext()));
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizes[Math.max(0, Math.min(index, sizes.length - 1))]);
    }

    /**
     * The related posts: the mub module's from cached_related_posts (secondaryRecyclerView), the
     * others' from related_posts through RelatedPostsViewModel.
     */
    public void showRelated() {
        if ("mub.Mub".equals(players())) {
            PostCardAdapter<CachedRelatedPost> adapter = new PostCardAdapter<>(requireContext(),
                    row -> postBundle(row, row.id, row.moduleName, row.bUrl, row.bCategories, row.bTags), this::play);
            secondaryRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
            secondaryRecyclerView.setAdapter(adapter);
            new LivePagedListBuilder<>(((MyApplication) requireActivity().getApplication()).getAppContainer().database
                    .cachedRelatedPostDao().getPagedPosts(post.getString("post_id", "")), 10).build()
                    .observe(getViewLifecycleOwner(), adapter::submitList);
            return;
        }
        relatedPosts = new ViewModelProvider(this).get(RelatedPostsViewModel.class);
        relatedPosts.arguments = post;
        relatedPosts.loadRelated();
        PostCardAdapter<RelatedPostEntity> adapter = new PostCardAdapter<>(requireContext(),
                row -> postBundle(row, row.postId, row.module, row.url, row.categories, row.tags), this::play);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
        relatedPosts.pagedPosts.observe(getViewLifecycleOwner(), adapter::submitList);
    }

    /**
     * Asks the module's related worker for the post's related posts.
     */
    public void refreshRelated() {
        if ("mic.Mic".equals(players())) {
            enqueueRelated(MicPostRelatedWorker.class, "related_mic_post_refresh_work");
        } else if ("mub.Mub".equals(players())) {
            enqueueRelated(MubPostRelatedWorker.class, "related_mub_post_refresh_work");
        } else {
            relatedPosts.refreshRelated();
        }
    }

    /**
     * Enqueues a related worker for the post (the inputs RelatedPostsViewModel sends), replacing a
     * pending one of the tag.
     */
    public void enqueueRelated(Class<? extends ListenableWorker> worker, String tag) {
        HashMap<String, Object> input = new HashMap<>();
        input.put("post_id", post.getString("post_id"));
        input.put("is_post_categories", post.getString("b_categories", ""));
        input.put("is_post_tags", post.getString("b_tags", ""));
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(worker)
                .setInputData(WorkDataBuilder.build(input, "is_load_more", Boolean.FALSE, input)).addTag(tag).build();
        WorkManager.getInstance(requireContext()).enqueueUniqueWork("name_" + tag, ExistingWorkPolicy.REPLACE, request);
    }

    /**
     * The signal "module_detail_content_refresh": the post is shown again and its related posts
     * asked for anew.
     */
    public void refreshContent() {
        bind();
        if (post != null) {
            refreshRelated();
        }
    }

    /**
     * A related post was picked: by default its own screen opens.
     */
    public void play(Bundle related) {
        openPostScreen(related, players());
    }

    /**
     * The retry view's button: a YouTube player reloads itself and this detail; elsewhere the
     * post is shown again.
     */
    public void retry() {
        if (requireActivity() instanceof BaseYoutubeWebActivity) {
            ((BaseYoutubeWebActivity) requireActivity()).reloadContent();
        } else {
            bind();
        }
    }

    /**
     * Closes an opened text; false when it was not open.
     */
    public boolean collapseText() {
        if (descriptionView == null || !descriptionView.expanded) {
            return false;
        }
        descriptionView.toggle();
        expandIcon.setRotation(0);
        return true;
    }

    /**
     * The share bundle of the post (menu_share of the detail screens).
     */
    public Bundle shareBundle() {
        return AppUtils.createShareBundle(post.getString("post_id", null), post.getString("title"), post.getString("b_url"),
                post.getString("thumbFull"), post.getString("b_url"), getString(R.string.scheme_my_app));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_share && post != null) {
            ShareDialogFragment.newInstance(shareBundle()).show(getParentFragmentManager(), null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if ("entry_detail_font_size".equals(key) && descriptionView != null) {
            applyFontSize();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppPrefs.registerPreferenceListener(requireContext(), this);
    }

    @Override
    public void onDestroy() {
        AppPrefs.unregisterPreferenceListener(requireContext(), this);
        super.onDestroy();
    }
}

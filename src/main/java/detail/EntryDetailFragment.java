package detail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;

import com.normevel.app.MyApplication;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.ui.detail.ModuleDetailFragment;
import entity.PostEntity;
import navigation.BackPressHandler;

/**
 * The detail of a stored post (the posts table row "entry_id") on EntryDetailActivity, read off the
 * main thread; the retry view shows when the row is gone. The back key first closes an opened
 * text.
 */
public class EntryDetailFragment extends ModuleDetailFragment {
    public final Executor reader = Executors.newSingleThreadExecutor();
    public String module = "";
    public BackPressHandler backPressHandler = this::collapseText;

    @Override
    public String players() {
        return "MUB".equalsIgnoreCase(module) ? "mub.Mub" : "mav.Mav";
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        load();
    }

    public void load() {
        int rowId = requireArguments().getInt("entry_id");
        MyApplication app = (MyApplication) requireActivity().getApplication();
        Handler main = new Handler(Looper.getMainLooper());
        reader.execute(() -> {
            PostEntity row = app.getAppContainer().database.postDao().getByRowId(rowId);
            main.post(() -> show(row));
        });
    }

    public void show(PostEntity row) {
        if (!isAdded() || getView() == null) {
            return;
        }
        module = row != null ? row.module : "";
        post = row == null ? null : postBundle(row, row.postId, row.module, row.bloggerUrl, row.bloggerCategories, row.bloggerTags);
        bind();
        if (post != null && recyclerView.getAdapter() == null && secondaryRecyclerView.getAdapter() == null) {
            showRelated();
            refreshRelated();
        }
    }

    /**
     * Back from a screen opened for a result: the entry is read again.
     */
    public void refreshAfterResult() {
        load();
    }

    @Override
    public void retry() {
        load();
    }
}

package observers;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import java.util.List;

import app.playback.FirstPageWorkObserver;
import viewmodels.StoredPostsViewModel;

/**
 * Follows a stored list's refresh: the spinner shows while it runs; once it has ended the stored
 * posts are shown.
 */
public class RefreshWorkObserver implements Observer<List<WorkInfo>> {
    public final View progressBar;
    public final StoredPostsViewModel<?> viewModel;

    public RefreshWorkObserver(View progressBar, StoredPostsViewModel<?> viewModel) {
        this.progressBar = progressBar;
        this.viewModel = viewModel;
    }

    @Override
    public void onChanged(List<WorkInfo> works) {
        boolean running = FirstPageWorkObserver.isRunning(works);
        progressBar.setVisibility(running ? View.VISIBLE : View.GONE);
        if (!running) {
            viewModel.loadPosts();
        }
    }
}

package app.viewmodel;

import com.normevel.app.db.AppDatabase;

import java.util.Objects;

/**
 * Deletes one post by id on whatever thread runs it. Database errors are swallowed, so a failed
 * delete is silent.
 */
public final class DeleteItemTask implements Runnable {
    public final PostViewModel viewModel;
    public final int postId;

    public DeleteItemTask(PostViewModel postViewModel, int postId) {
        this.viewModel = postViewModel;
        this.postId = postId;
    }

    @Override
    public final void run() {
        int id = this.postId;
        PostViewModel postViewModel = this.viewModel;
        Objects.requireNonNull(postViewModel);
        try {
            ((AppDatabase) postViewModel.container.database).postDao().deleteById(id);
        } catch (Exception ignored) {
        }
    }
}

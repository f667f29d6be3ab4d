/*
 * Deletes one post by id through the view model's container database when run. Any exception from
 * the delete is swallowed, so the caller never learns of a failure.
 */
package app.viewmodel;

import java.util.Objects;

public final class DeleteItemTask implements Runnable {
    public final PostViewModel viewModel;
    public final int postId;

    public DeleteItemTask(PostViewModel postViewModel, int postId) {
        this.viewModel = postViewModel;
        this.postId = postId;
    }

    @Override
    public final void run() {
        Objects.requireNonNull(viewModel);
        try {
            viewModel.container.database.postDao().deleteById(postId);
        } catch (Exception ignored) {
        }
    }
}

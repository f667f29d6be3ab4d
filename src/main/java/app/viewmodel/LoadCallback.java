package app.viewmodel;

import android.os.Bundle;

import app.entity.PostEntity;

import q3.f0_2;

/**
 * a calls loadMore and b calls loadInitial. Both use the arguments given at construction.
 */
public final class LoadCallback extends f0_2.a_2 {
    public final Bundle arguments;
    public final PostViewModel viewModel;

    public LoadCallback(PostViewModel postViewModel, Bundle bundle) {
        this.viewModel = postViewModel;
        this.arguments = bundle;
    }

    @Override
    public final void a(Object item) {
        PostEntity postEntity = (PostEntity) item;
        this.viewModel.loadMore(this.arguments);
    }

    @Override
    public final void b() {
        this.viewModel.loadInitial(this.arguments);
    }
}

package post;

import app.ui.detail.ModuleDetailFragment;
import navigation.BackPressHandler;

/**
 * The detail of a post on PostDetailActivity. The back key first closes an opened text.
 */
public class PostDetailFragment extends ModuleDetailFragment {
    public BackPressHandler backPressHandler = this::collapseText;

    @Override
    public String players() {
        return "Post";
    }
}

package mav;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.normevel.app.ui.activities.modules.mav.MavPostListSavedActivity;
import com.normevel.app.ui.activities.modules.mav.MavPostListSearchActivity;

import app.mub.ui.MubPostsFragment;
import app.ui.detail.PrefChangeListener;
import app.work.ModuleWork;

/**
 * The mav module's screen in the drawer: its category posts (the posts grid of MubPostsFragment
 * for mav, opening the mav players); the menu's search and favorite items open the mav search and
 * saved screens. PrefChangeListener kind 1 reloads it when the module's settings change.
 */
public class MavFragment extends MubPostsFragment {
    public View contentView;

    public MavFragment() {
        searchScreen = MavPostListSearchActivity.class;
        savedScreen = MavPostListSavedActivity.class;
        prefListener = new PrefChangeListener(1, this);
    }

    @Override
    public String module() {
        return "mav";
    }

    @Override
    public String players() {
        return "mav.Mav";
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = recyclerView;
    }

    /**
     * Asks for the first page again, with the module's settings as they are now.
     */
    public void loadContent() {
        postLoader.loadInitial(ModuleWork.arguments(requireContext(), module()));
    }
}

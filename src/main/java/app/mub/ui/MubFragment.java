package app.mub.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.normevel.app.R;
import com.normevel.app.ui.activities.modules.mub.MubPostListSavedActivity;
import com.normevel.app.ui.activities.modules.mub.MubPostListSearchActivity;

import base.BaseFragment;

/**
 * The mub module's screen in the drawer: tabs over its category posts (MubPostsFragment), the
 * recent posts (MubRecentFragment) and the saved ones (MubSavedFragment); the menu's search and
 * favorite items open the mub search and saved screens. Another module's screen with tabs sets its
 * own tabTitles and tabScreen (MicFragment).
 */
public class MubFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {
    public static final int[] TABS = {R.string.tab_posts, R.string.tab_recent, R.string.tab_saved};
    public TabLayout tabs;
    public int[] tabTitles = TABS;

    public MubFragment() {
        searchScreen = MubPostListSearchActivity.class;
        savedScreen = MubPostListSavedActivity.class;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mub, container, false);
        tabs = view.findViewById(R.id.mub_tabs);
        for (int title : tabTitles) {
            tabs.addTab(tabs.newTab().setText(title), false);
        }
        // The shown tab comes back after recreation, where the child manager restores its fragment.
        tabs.selectTab(tabs.getTabAt(savedInstanceState != null ? savedInstanceState.getInt("mub_tab") : 0));
        tabs.addOnTabSelectedListener(this);
        if (savedInstanceState == null) {
            onTabSelected(tabs.getTabAt(0));
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tabs != null) {
            outState.putInt("mub_tab", tabs.getSelectedTabPosition());
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        getChildFragmentManager().beginTransaction().replace(R.id.mub_tab_content, tabScreen(tab.getPosition())).commit();
    }

    /**
     * The screen of the tab at position.
     */
    public Fragment tabScreen(int position) {
        return position == 0 ? new MubPostsFragment() : position == 1 ? new MubRecentFragment() : new MubSavedFragment();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}

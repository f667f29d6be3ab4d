/*
 * The whole view is one empty SwipeRefreshLayout, kept in swipeRefreshLayout so its refresh state
 * can be changed later.
 */
package posts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The posts list, inside a pull-to-refresh layout.
 */
public class PostsFragment extends Fragment {
    public SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new layout each time the view is created, so the field points at the current view's
        // layout.
        swipeRefreshLayout = new SwipeRefreshLayout(requireContext());
        return swipeRefreshLayout;
    }
}

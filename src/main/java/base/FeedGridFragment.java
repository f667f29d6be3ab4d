/*
 * Builds a feed screen's grid, pull-to-refresh layout, empty view and error view from one layout
 * and keeps them in fields, so subclasses can attach their adapter and refresh listener after
 * onCreateView.
 */
package base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.normevel.app.R;
import com.normevel.app.ui.view.AutoFitGridRecyclerView;

/**
 * A feed screen: a grid under a pull-to-refresh, with an empty view and an error view (error_msg
 * tells why).
 */
public class FeedGridFragment extends Fragment {
    public SwipeRefreshLayout swipeRefreshLayout;
    public AutoFitGridRecyclerView recyclerView;
    public View errorView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These fields stay null until this runs, so subclasses such as ArticleFeedFragment use
        // them only from onViewCreated on.
        View view = inflater.inflate(R.layout.fragment_article_feed, container, false);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = view.findViewById(R.id.article_grid);
        errorView = view.findViewById(R.id.error_view);
        recyclerView.errorView = errorView;
        recyclerView.setEmptyView(view.findViewById(R.id.empty_view));
        return view;
    }
}

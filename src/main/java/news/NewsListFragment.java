/*
 * Creates a bare ProgressBar as the fragment's whole view and keeps that same instance in
 * loadingView, so others can show or hide it.
 */
package news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

/**
 * The news list; loadingView shows while it loads.
 */
public class NewsListFragment extends Fragment {
    public View loadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadingView = new ProgressBar(requireContext());
        return loadingView;
    }
}

/*
 * Gives a list screen a bare progress spinner as its whole view, which subclasses show or hide
 * while their work runs.
 */
package base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

/**
 * A list screen whose loadingView shows while its work runs (showProgress / hideProgress).
 */
public class BaseListFragment extends Fragment {
    public View loadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Before onCreateView sets loadingView it is null, so showProgress and hideProgress would
        // throw.
        loadingView = new ProgressBar(requireContext());
        return loadingView;
    }

    public void showProgress() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        loadingView.setVisibility(View.GONE);
    }
}

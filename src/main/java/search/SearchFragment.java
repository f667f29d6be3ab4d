package search;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import base.BaseFragment;

/**
 * A search list; pendingArgs holds a hit opened while an interstitial shows.
 */
public class SearchFragment extends BaseFragment {
    public RecyclerView recyclerView;
    public Bundle pendingArgs;
}

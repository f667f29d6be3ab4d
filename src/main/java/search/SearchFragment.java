package search;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.detail.PrefChangeListener;
import base.BaseFragment;

/**
 * A search list; pendingArgs holds a hit opened while an interstitial shows. PrefChangeListener
 * kind 2 follows its signals (toolbar click, closed interstitial).
 */
public class SearchFragment extends BaseFragment {
    public RecyclerView recyclerView;
    public Bundle pendingArgs;

    public SearchFragment() {
        prefListener = new PrefChangeListener(2, this);
    }
}

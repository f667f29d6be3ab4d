package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.normevel.app.R;

/**
 * The home screen of the drawer. It has no pull-to-refresh (swipeRefreshLayout stays null) while it
 * holds no list.
 */
public class HomeFragment extends Fragment {
    public SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_placeholder, container, false);
        ((TextView) view.findViewById(R.id.message)).setText(R.string.home_message);
        return view;
    }
}

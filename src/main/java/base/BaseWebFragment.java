package base;

import androidx.fragment.app.Fragment;

/**
 * A web screen that can play video full screen: the window state it had before is kept here to be
 * given back when full screen ends.
 */
public class BaseWebFragment extends Fragment {
    public int savedSystemUiVisibility;
    public int savedNavigationBarColor;
    public int savedOrientation;
}

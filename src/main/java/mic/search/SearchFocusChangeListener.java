/*
 * Dismisses the soft keyboard for the search box's window whenever that box loses focus; gaining
 * focus does nothing here.
 */
package mic.search;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the keyboard when the search box loses its focus.
 */
public final class SearchFocusChangeListener implements View.OnFocusChangeListener {
    public final MicPostSearchFragment fragment;

    public SearchFocusChangeListener(MicPostSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            InputMethodManager keyboard = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 hides the keyboard however it was shown, and the window token ties the
            // request to this view's window.
            keyboard.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

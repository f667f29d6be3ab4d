package base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.normevel.app.R;

/**
 * A page of text (content) shown once it has arrived: displayContent puts it on screen, now or
 * when the view is made.
 */
public class PageFragment extends Fragment {
    public String content;
    public TextView textView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        textView = (TextView) inflater.inflate(R.layout.fragment_placeholder, container, false);
        displayContent(content);
        return textView;
    }

    public void displayContent(String content) {
        this.content = content;
        if (textView != null) {
            textView.setText(content == null ? "" : content);
        }
    }
}

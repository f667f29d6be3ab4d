package entries;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import entrydata.EntriesViewModel;

/**
 * The entry list; viewModel is set once the fragment is created.
 */
public class EntriesFragment extends Fragment {
    public EntriesViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(EntriesViewModel.class);
    }
}

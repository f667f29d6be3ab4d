package news;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.ads.AdView;

import app.auth.token.InterstitialAds;
import newsdata.NewsViewModel;
import utils.AppConfig;

/**
 * The news list; it shows a banner in the screen's bottom slot. viewModel is set once the fragment
 * is created.
 */
public class NewsFragment extends Fragment {
    public NewsViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(NewsViewModel.class);
    }

    public void loadBannerAd() {
        InterstitialAds.loadAdmobBanner(requireActivity(), new AdView(requireContext()), AppConfig.getAdmobBannerId(), true);
    }
}

package app.ui.detail;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.normevel.app.model.streaming.StreamData;
import com.normevel.app.ui.activities.modules.PostPlayerExoActivity;

import analytics.AnalyticsLogger;
import app.auth.token.AppUtils;

/**
 * The info sheet's play button: the post's trailer opens where the device plays it; a post without
 * one (a muv post) opens in the Exo player, told whether an interstitial is already loaded.
 */
public final class PlayClickListener implements View.OnClickListener {
    public final ModuleContextSheet sheet;
    public final String title;
    public final boolean isInterstitialLoaded;

    public PlayClickListener(ModuleContextSheet sheet, String title, boolean isInterstitialLoaded) {
        this.sheet = sheet;
        this.title = title;
        this.isInterstitialLoaded = isInterstitialLoaded;
    }

    @Override
    public void onClick(View view) {
        StreamData stream = sheet.getStreamData();
        if (stream != null && !TextUtils.isEmpty(stream.trailer)) {
            AnalyticsLogger.logEvent(sheet.requireContext(), title, stream.trailer, "trailer");
            AppUtils.openUrl(sheet.requireContext(), stream.trailer);
        } else {
            Intent intent = new Intent(sheet.requireContext(), PostPlayerExoActivity.class);
            intent.putExtra("i_bundle", sheet.moduleArgs);
            intent.putExtra("is_interstitial_loaded", isInterstitialLoaded);
            sheet.startActivity(intent);
        }
        sheet.dismiss();
    }
}

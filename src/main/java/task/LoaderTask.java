package task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.normevel.app.R;
import com.normevel.app.model.imdb.IMDbJson;

import app.ui.detail.ModuleContextSheet;

/**
 * Background loads; kind picks which one. kind 6: the rating of the info sheet's title is read
 * from its rating page (RatingLoader) and shown on the sheet, if it is still there.
 */
public final class LoaderTask implements Runnable {
    public final Object target;
    public final int kind;
    public final Context context;

    public LoaderTask(Object target, int kind, Object owner) {
        this.target = target;
        this.kind = kind;
        this.context = ((Fragment) owner).requireContext().getApplicationContext();
    }

    @Override
    public void run() {
        if (kind == 6) {
            ModuleContextSheet.RatingLoader loader = (ModuleContextSheet.RatingLoader) target;
            IMDbJson json = ModuleContextSheet.RatingLoader.fetchRating(context, loader.dbId);
            if (json == null || json.aggregateRating == null || TextUtils.isEmpty(json.aggregateRating.ratingValue)) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                ModuleContextSheet sheet = loader.owner.get();
                if (sheet != null && sheet.isAdded() && sheet.ratingView != null) {
                    sheet.ratingView.setText(sheet.getString(R.string.badge_rating, json.aggregateRating.ratingValue));
                    sheet.ratingView.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}

package base;

import android.text.TextUtils;
import android.view.View;

import com.normevel.app.model.streaming.StreamData;

import app.auth.token.AppSettings;
import com.normevel.app.ui.activities.MyWebViewActivity;
import app.ui.detail.ModuleContextSheet;

/**
 * Clicks in a fragment; kind picks the action. kind 2: the info sheet's rating opens the title's
 * rating page ("imdb_url_format" with the stream's dbId) in the app.
 */
public final class FragmentClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public FragmentClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 2) {
            ModuleContextSheet sheet = (ModuleContextSheet) target;
            StreamData stream = sheet.getStreamData();
            String format = AppSettings.getImdbUrlFormat();
            if (stream != null && !TextUtils.isEmpty(stream.dbId) && !TextUtils.isEmpty(format)) {
                MyWebViewActivity.open(sheet.requireContext(), String.format(format, stream.dbId), sheet.moduleArgs);
            }
        }
    }
}

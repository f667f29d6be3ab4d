package support;

import android.view.View;

import com.normevel.app.model.streaming.StreamData;

import com.normevel.app.ui.activities.MyWebViewActivity;
import app.ui.detail.ModuleContextSheet;

/**
 * Clicks on a view of a screen part; kind picks the action. kind 2: the info sheet's programme
 * guide button shows the stream's guide (epgUrl) in the app.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ViewClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 2) {
            ModuleContextSheet sheet = (ModuleContextSheet) target;
            StreamData stream = sheet.getStreamData();
            if (stream != null) {
                MyWebViewActivity.open(sheet.requireContext(), stream.epgUrl, sheet.moduleArgs);
            }
        }
    }
}

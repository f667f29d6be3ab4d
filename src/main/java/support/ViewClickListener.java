package support;

import android.view.View;

import com.normevel.app.model.streaming.StreamData;

import app.auth.token.AppUtils;
import app.ui.detail.ModuleContextSheet;

/**
 * Clicks on a view of a screen part; kind picks the action. kind 2: the info sheet's programme
 * guide button opens the stream's guide (epgUrl).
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
                AppUtils.openUrl(sheet.requireContext(), stream.epgUrl);
            }
        }
    }
}

/*
 * Records, from a background thread, the post the mav player opened. With kind 5 and a bundle
 * carrying a non-empty "post_id", a PostRecord is filled from the bundle and inserted through the
 * mav post DAO. Other kinds, a null bundle or an empty id do nothing. target is cast unchecked, so
 * kind 5 needs a MavPlayerExoActivity.
 */
package tasks;

import android.os.Bundle;
import android.text.TextUtils;

import com.normevel.app.MyApplication;
import com.normevel.app.ui.activities.modules.mav.MavPlayerExoActivity;

import java.util.Collections;

import app.auth.token.ItemBundleBuilder;
import recentposts.PostRecord;

/**
 * Background steps of the player screens; kind picks which one. kind 5: the post the mav player
 * opened is stored first among the module's recent posts (mav_recent_posts).
 */
public final class PlayerTask implements Runnable {
    public final Object target;
    public final int kind;
    public final Bundle bundle;

    public PlayerTask(Object target, int kind, Bundle bundle) {
        this.target = target;
        this.kind = kind;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        if (kind == 5 && bundle != null && !TextUtils.isEmpty(bundle.getString("post_id"))) {
            MavPlayerExoActivity activity = (MavPlayerExoActivity) target;
            PostRecord row = ItemBundleBuilder.columns(new PostRecord(), bundle);
            row.id = bundle.getString("post_id");
            row.module = bundle.getString("m_module");
            row.bUrl = bundle.getString("b_url");
            row.bCategories = bundle.getString("b_categories");
            row.bTags = bundle.getString("b_tags");
            // Wall-clock milliseconds at insert time, set after columns so any value columns put
            // here is replaced.
            row.savedAt = System.currentTimeMillis();
            ((MyApplication) activity.getApplication()).getAppContainer().database.mavPostDao()
                    .insertAll(Collections.singletonList(row));
        }
    }
}

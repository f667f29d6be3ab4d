/*
 * Records, on a background thread, the post the mic player is showing. With kind 3 and a bundle
 * whose "post_id" is non-empty, a RecentPostEntity is built from the bundle and inserted through
 * the recent post DAO of the app container's database. Any other kind, a null bundle or an empty
 * id does nothing. target is cast to MicPlayerExoActivity without a check, so kind 3 needs that
 * activity.
 */
package tasks;

import android.os.Bundle;
import android.text.TextUtils;

import com.normevel.app.MyApplication;
import com.normevel.app.ui.activities.modules.mic.MicPlayerExoActivity;

import java.util.Collections;

import app.auth.token.ItemBundleBuilder;
import entity.RecentPostEntity;

/**
 * Background steps of the mic player; kind picks which one. kind 3: the post it opened is stored
 * among the mic recent posts (recent_posts).
 */
public final class PlayerLoadTask implements Runnable {
    public final Object target;
    public final int kind;
    public final Bundle bundle;

    public PlayerLoadTask(Object target, int kind, Bundle bundle) {
        this.target = target;
        this.kind = kind;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        if (kind == 3 && bundle != null && !TextUtils.isEmpty(bundle.getString("post_id"))) {
            MicPlayerExoActivity activity = (MicPlayerExoActivity) target;
            // columns runs first, so the five fields set next always end up holding the bundle's
            // own values.
            RecentPostEntity row = ItemBundleBuilder.columns(new RecentPostEntity(), bundle);
            row.postId = bundle.getString("post_id");
            row.module = bundle.getString("m_module");
            row.url = bundle.getString("b_url");
            row.categories = bundle.getString("b_categories");
            row.tags = bundle.getString("b_tags");
            ((MyApplication) activity.getApplication()).getAppContainer().database.recentPostDao()
                    .insertAll(Collections.singletonList(row));
        }
    }
}

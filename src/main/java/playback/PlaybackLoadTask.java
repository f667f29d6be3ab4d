/*
 * Turns the bundle of a post opened in the mub player into a CachedPost row and inserts it through
 * the app container's cachedPostDao; any kind other than 4 does nothing.
 */
package playback;

import android.os.Bundle;
import android.text.TextUtils;

import com.normevel.app.MyApplication;
import com.normevel.app.ui.activities.modules.mub.MubPlayerExoActivity;

import java.util.Collections;

import app.auth.token.ItemBundleBuilder;
import entity.CachedPost;

/**
 * Background steps of the mub player; kind picks which one. kind 4: the post it opened is stored
 * among the mub recent posts (cached_posts, the Recent tab).
 */
public final class PlaybackLoadTask implements Runnable {
    public final Object target;
    public final int kind;
    public final Bundle bundle;

    /**
     * For kind 4, target must be a MubPlayerExoActivity, since run casts it to reach the
     * application.
     */
    public PlaybackLoadTask(Object target, int kind, Bundle bundle) {
        this.target = target;
        this.kind = kind;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        // Without a post_id the row would have no id, so nothing is stored; a null bundle is
        // skipped the same way.
        if (kind == 4 && bundle != null && !TextUtils.isEmpty(bundle.getString("post_id"))) {
            MubPlayerExoActivity activity = (MubPlayerExoActivity) target;
            // columns fills the shared post fields from the bundle first; the assignments after it
            // run later, so they win over anything columns put in those fields.
            CachedPost row = ItemBundleBuilder.columns(new CachedPost(), bundle);
            row.id = bundle.getString("post_id");
            row.moduleName = bundle.getString("m_module");
            row.bUrl = bundle.getString("b_url");
            row.bCategories = bundle.getString("b_categories");
            row.bTags = bundle.getString("b_tags");
            ((MyApplication) activity.getApplication()).getAppContainer().database.cachedPostDao()
                    .insertAll(Collections.singletonList(row));
        }
    }
}

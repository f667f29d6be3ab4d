package task;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.normevel.app.ui.activities.DeepLinkActivity;
import com.normevel.app.ui.activities.feed.EntryDetailActivity;

import base.BaseFragment;

/**
 * Link work off the main thread; kind picks which. kind 4: the link of a DeepLinkActivity (target,
 * its LinkResolver) is resolved; then, on the main thread, the post's screen opens with the bundle
 * as "i_bundle" and "is_go_home" true (back goes to the main screen): a post stored by a direct read
 * (it has "entry_id") on EntryDetailActivity, a module's post on its player or PostDetailActivity, as
 * the module screens open it. With no post the main screen opens.
 */
public final class ResolveTask implements Runnable {
    public final Object target;
    public final int kind;
    public final Object owner;

    public ResolveTask(Object target, int kind, Object owner) {
        this.target = target;
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        if (kind == 4) {
            DeepLinkActivity activity = (DeepLinkActivity) owner;
            Bundle bundle = ((DeepLinkActivity.LinkResolver) target).resolveBundle();
            new Handler(Looper.getMainLooper()).post(() -> open(activity, bundle));
        }
    }

    private static void open(DeepLinkActivity activity, Bundle bundle) {
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        if (bundle == null) {
            activity.launchMain(activity);
            return;
        }
        Intent intent = new Intent().putExtra("i_bundle", bundle).putExtra("is_go_home", true);
        if (bundle.containsKey("entry_id")) {
            intent.setClass(activity, EntryDetailActivity.class);
        } else {
            intent.setClassName(activity, BaseFragment.postScreen(bundle, BaseFragment.modulePlayers(bundle.getString("m_module", ""))));
        }
        activity.startActivity(intent);
        activity.finish();
    }
}

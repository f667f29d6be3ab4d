package app.tasks;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.room.InvalidationTracker;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.normevel.app.MyApplication;
import com.normevel.app.R;
import com.normevel.app.ui.activities.modules.PostPlayerExoActivity;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import entity.PostColumns;
import entity.MuvPostEntry;
import post.PostDetailFragment;

// Runs one of several small tasks; kind picks which one.
public final class ActionRunnable implements java.lang.Runnable {

    /**
     * kind selects the branch in run(): 0 and 1 have their own branches, and every other value
     * takes the favorite-icon branch.
     */
    public final int kind;
    /**
     * The types of target and payload depend on kind. For 0 they are a
     * InvalidationTracker and a String[]; for 1 a PostPlayerExoActivity and a Bundle;
     * for any other value a FavoriteLookupCallback and a PostColumns or null. A mismatch throws
     * ClassCastException in run().
     */
    public final java.lang.Object target;
    public final java.lang.Object payload;

    public ActionRunnable(java.lang.Object target, int kind, java.lang.Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                InvalidationTracker tracker = (InvalidationTracker) this.target;
                String[] tables = (String[]) this.payload;
                // Observers are handed a copy, not the caller's array.
                String[] tableNames = Arrays.copyOf(tables, tables.length);
                // The walk holds observerMap's own lock, so code that changes the map under that
                // lock cannot run at the same time.
                // Remote observers are not notified here.
                tracker.notifyObserversByTableNames(tableNames);
                return;
            }
            case 1: {
                PostPlayerExoActivity activity = (PostPlayerExoActivity) this.target;
                Bundle extras = (Bundle) this.payload;
                try {
                    // The lookup runs on the calling thread; only the UI step is posted to the UI
                    // thread. Any exception here is swallowed and nothing is posted.
                    MuvPostEntry post = ((MyApplication) activity.getApplicationContext()).getAppContainer()
                            .getPost(extras.getString("post_id"));
                    // Drops the result if the activity died while the lookup ran, so no UI work is
                    // queued for it.
                    if (!activity.isDestroyed() && !activity.isFinishing()) {
                        activity.runOnUiThread(new w1.PlayerPostTask(activity, 2, post));
                    }
                } catch (Exception e) {}
                return;
            }
            default: {
                PostDetailFragment.FavoriteLookupCallback callback = (PostDetailFragment.FavoriteLookupCallback) this.target;
                PostColumns favorite = (PostColumns) this.payload;
                try {
                    // The fragment is held through a reference that may be cleared. A cleared,
                    // unadded or detached fragment gets no update, and the check also keeps
                    // requireContext from throwing below.
                    PostDetailFragment fragment = callback.fragmentRef.get();
                    if (fragment != null && fragment.isAdded() && !fragment.isDetached()) {
                        Drawable drawable;
                        // A non-null favorite gets the filled icon and null gets the outline icon.
                        if (favorite != null) {
                            drawable = AppCompatResources.getDrawable(fragment.requireContext(), R.drawable.ic_favorite_24dp);
                        } else {
                            drawable = AppCompatResources.getDrawable(fragment.requireContext(), R.drawable.ic_favorite_outline_24dp);
                        }
                        // If getDrawable returns null, the button keeps its current image.
                        if (drawable != null) {
                            Context context = fragment.requireContext();
                            DrawableCompat.setTint(drawable, ContextCompat.getColor(context, android.R.color.white));
                            fragment.favoriteButton.setImageDrawable(drawable);
                        }
                    }
                } catch (Exception e) {}
                return;
            }
        }
    }
}

/*
 * Shows the owner's scroll-to-top button on the first scroll change once the list it checks has
 * more than 20 items, and never hides it. The secondary list is checked only when the primary list
 * or its adapter is missing.
 */
package app.ui.detail;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollListener implements ViewTreeObserver.OnScrollChangedListener {

    public final ModuleDetailFragment owner;

    public ScrollListener(final ModuleDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onScrollChanged() {
        // Once the button is visible, later scroll events do nothing.
        if (owner.scrollTopButton.getVisibility() != View.VISIBLE) {
            if (owner.recyclerView != null && owner.recyclerView.getAdapter() != null) {
                RecyclerView.Adapter adapter = owner.recyclerView.getAdapter();
                // Strictly more than 20: 21 items show the button, 20 do not.
                if (adapter.getItemCount() > 20) {
                    owner.scrollTopButton.setVisibility(View.VISIBLE);
                }
            } else if (owner.secondaryRecyclerView != null && owner.secondaryRecyclerView.getAdapter() != null) {
                RecyclerView.Adapter adapter = owner.secondaryRecyclerView.getAdapter();
                if (adapter.getItemCount() > 20) {
                    owner.scrollTopButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}

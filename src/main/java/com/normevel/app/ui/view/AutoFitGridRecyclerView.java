/*
 * Keeps a grid's column count in step with its measured width and shows or hides an optional empty
 * view as the adapter changes. The constructor builds the layout manager through
 * createLayoutManager, and each onMeasure resets the span count through setColumns. setAdapter
 * moves emptyObserver onto each new adapter, and that observer reruns updateEmptyState on changes,
 * inserts and removals.
 */
package com.normevel.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevel.app.R;

/**
 * A grid whose column count follows its width (columns at least R.dimen.grid_column_width wide),
 * with optional views shown while the adapter holds no item, while it loads and on an error.
 */
public class AutoFitGridRecyclerView extends RecyclerView {
    public View emptyView;
    public View progressView;
    public View errorView;
    public boolean hasError;
    public final int columnWidth;
    /**
     * The observer sits on the current adapter only; a change, insert or removal reruns
     * updateEmptyState, so the empty view follows the item count without callers asking.
     */
    public final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyState();
        }
    };

    public AutoFitGridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        columnWidth = getResources().getDimensionPixelSize(R.dimen.grid_column_width);
        // createLayoutManager runs inside this constructor, so an override must not read fields of
        // its own subclass, which are not set yet at this point.
        setLayoutManager(createLayoutManager());
    }

    public LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), 1);
    }

    /**
     * Casts to GridLayoutManager, so a subclass that returns another manager from
     * createLayoutManager must override this too.
     */
    public void setColumns(int columns) {
        ((GridLayoutManager) getLayoutManager()).setSpanCount(columns);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Example: a measured width of 1080 px with 300 px columns gives 3 columns; a width of 200
        // px gives 0, which is raised to 1.
        setColumns(Math.max(1, getMeasuredWidth() / columnWidth));
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Detaching from the old adapter first keeps its later changes from toggling this view's
        // empty view.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        // Run at once so the empty view matches the new adapter's item count right away.
        updateEmptyState();
    }

    public void setEmptyView(View view) {
        emptyView = view;
        updateEmptyState();
    }

    /**
     * The empty view shows while the adapter holds no item and no error is shown.
     */
    public void updateEmptyState() {
        if (emptyView != null && getAdapter() != null) {
            emptyView.setVisibility(getAdapter().getItemCount() == 0 && !hasError ? VISIBLE : GONE);
        }
    }

    public void hideProgressView() {
        if (progressView != null) {
            progressView.setVisibility(GONE);
        }
    }

    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
    }

    public void hideListView() {
        setVisibility(GONE);
    }

    /**
     * Shows the error view in place of the list.
     */
    public void showErrorView() {
        if (errorView != null) {
            errorView.setVisibility(VISIBLE);
        }
    }
}

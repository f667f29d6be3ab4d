/*
 * Swaps the grid layout for a vertical staggered one and keeps the parent's width-based column
 * count.
 */
package com.normevel.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * The staggered form of AutoFitGridRecyclerView: cards of different heights pack into the columns.
 */
public class AutoFitStagGridRecyclerView extends AutoFitGridRecyclerView {

    public AutoFitStagGridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LayoutManager createLayoutManager() {
        // Starts at one span; the parent's onMeasure resets it from the width.
        return new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
    }

    /**
     * Needed because the parent's version casts to GridLayoutManager, which this manager is not.
     */
    @Override
    public void setColumns(int columns) {
        ((StaggeredGridLayoutManager) getLayoutManager()).setSpanCount(columns);
    }
}

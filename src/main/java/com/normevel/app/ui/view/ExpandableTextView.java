package com.normevel.app.ui.view;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text shown on a few lines (collapsedLines) until toggled open, and closed again on the next
 * toggle.
 */
public class ExpandableTextView extends AppCompatTextView {
    public int collapsedLines = 4;
    public boolean expanded;
    public TimeInterpolator interpolator;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(collapsedLines);
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void toggle() {
        expanded = !expanded;
        if (expanded && getLineCount() <= collapsedLines) {
            // not laid out yet, or short: nothing to animate
            setMaxLines(Integer.MAX_VALUE);
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "maxLines", expanded ? getLineCount() : collapsedLines);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.setDuration(200).start();
    }
}

package app.mub.ui;

import android.view.View;

/**
 * Long-click listener that always consumes the event.
 */
public final class LongPressConsumer implements View.OnLongClickListener {

    public final int kind;

    public LongPressConsumer(int kind) {
        this.kind = kind;
    }

    /**
     * Returning true marks the long press handled, so no context menu opens.
     */
    @Override
    public boolean onLongClick(View v) {
        return true;
    }

}

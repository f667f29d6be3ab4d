// Stand-in for the Smaato ad SDK (not served by any registry): a rich-media ad's view with a close button, and the
// listener of that button.
package com.smaato.sdk.richmedia.widget;

public final class ClosableView {

    public interface OnCloseClickListener {
        void onCloseClick();
    }
}

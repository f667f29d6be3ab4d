// Stand-in for the Smaato ad SDK (not served by any registry): a rich-media ad's content view and its callback.
package com.smaato.sdk.richmedia.widget;

public final class RichMediaAdContentView {

    public interface Callback {
        void onUseCustomClose(boolean useCustomClose);
    }
}

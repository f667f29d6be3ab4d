// Stand-in for the Smaato ad SDK (not served by any registry): the rich-media ads' script bridge, with the steps the app's consumers call by their shrunk
// names; none of them does anything here.
package com.smaato.sdk.richmedia.mraid.bridge;

import com.smaato.sdk.core.util.fi.BiConsumer;

public final class MraidJsMethods {

    public static void h(BiConsumer biConsumer) {
    }
}

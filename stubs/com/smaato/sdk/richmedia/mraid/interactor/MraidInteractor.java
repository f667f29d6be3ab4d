// Stand-in for the Smaato ad SDK (not served by any registry): the rich-media ads' interactor and its callback, with the steps the app's consumers call by their shrunk
// names; none of them does anything here.
package com.smaato.sdk.richmedia.mraid.interactor;

public class MraidInteractor {

    public interface Callback {
        void processCollapse();

        void processVisibilityParamsCheck();

        void processRestoreOriginalOrientation();
    }

    public static void o(Callback callback) {
    }

    public static void k(Callback callback) {
    }
}

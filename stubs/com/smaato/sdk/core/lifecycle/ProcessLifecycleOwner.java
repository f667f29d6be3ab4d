// Stand-in for the Smaato ad SDK (not served by any registry): its process lifecycle and the listener told when
// the app's first screen starts and its last one stops.
package com.smaato.sdk.core.lifecycle;

public final class ProcessLifecycleOwner {

    public interface Listener {
        void onFirstActivityStarted();

        void onLastActivityStopped();
    }
}

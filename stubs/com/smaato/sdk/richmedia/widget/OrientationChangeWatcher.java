// Stand-in for the Smaato ad SDK (not served by any registry): the watcher of screen turns and its listener.
package com.smaato.sdk.richmedia.widget;

public final class OrientationChangeWatcher {

    public interface Listener {
        void onOrientationChange();
    }
}

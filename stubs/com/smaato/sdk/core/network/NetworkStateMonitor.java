// Stand-in for the Smaato ad SDK (not served by any registry): its network-state monitor, with the steps the app's consumers call by their shrunk
// names; none of them does anything here.
package com.smaato.sdk.core.network;

public final class NetworkStateMonitor {

    public interface Callback {
    }

    public static void a(boolean connected, Callback callback) {
    }
}

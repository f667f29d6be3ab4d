// Stand-in for the Smaato ad SDK (not served by any registry): its lifecycle type and the observer of it.
package com.smaato.sdk.core.lifecycle;

public class Lifecycle {

    public interface Observer {
    }
}

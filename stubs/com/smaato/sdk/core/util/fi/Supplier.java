// Stand-in for the Smaato ad SDK (not served by any registry): its supplier interface.
package com.smaato.sdk.core.util.fi;

public interface Supplier<T> {

    T get();
}

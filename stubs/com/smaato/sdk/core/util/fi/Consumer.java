// Stand-in for the Smaato ad SDK (not served by any registry): its callback interface, as the app's consumers implement it.
package com.smaato.sdk.core.util.fi;

public interface Consumer<T> {

    void accept(T t);
}

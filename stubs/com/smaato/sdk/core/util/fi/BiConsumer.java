// Stand-in for the Smaato ad SDK (not served by any registry): its two-argument callback type, only cast to by the app.
package com.smaato.sdk.core.util.fi;

public interface BiConsumer<T, U> {
}

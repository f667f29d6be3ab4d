// Stand-in for the Smaato ad SDK (not served by any registry): the one functional interface the app
// calls, written from its callers.
package com.smaato.sdk.core.util.fi;

public interface NullableFunction<T, R> {

    R apply(T t);
}

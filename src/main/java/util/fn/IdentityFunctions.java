/*
 * Supplies a NullableFunction that returns its argument unchanged.
 */
package util.fn;

import com.smaato.sdk.core.util.fi.NullableFunction;

public final class IdentityFunctions<T, R> {

    public static <T> NullableFunction<T, T> identity() {
        return t -> t;
    }
}

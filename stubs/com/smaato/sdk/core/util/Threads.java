// Stand-in for the Smaato ad SDK (not served by any registry): the step of its "run on the main
// thread and wait" helper that ContentTask runs.
package com.smaato.sdk.core.util;

import com.smaato.sdk.core.util.fi.Supplier;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class Threads {

    /**
     * Puts the supplier's value into result and marks it done.
     */
    public static <T> void a(AtomicReference<T> result, Supplier<T> supplier, AtomicBoolean done) {
        result.set(supplier.get());
        done.set(true);
    }
}

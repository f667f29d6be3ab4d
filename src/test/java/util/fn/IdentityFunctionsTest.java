/*
 * Checks that identity() returns its argument as the same reference, and returns null when given
 * null.
 */
package util.fn;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class IdentityFunctionsTest {

    @Test
    public void identityHandsBackItsArgumentNullIncluded() {
        Object value = new Object();
        assertSame(value, IdentityFunctions.identity().apply(value));
        assertNull(IdentityFunctions.<String>identity().apply(null));
    }
}

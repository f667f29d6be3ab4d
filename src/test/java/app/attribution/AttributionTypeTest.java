/*
 * Checks both flags of AttributionType: DIRECT and INDIRECT count as attributed, UNATTRIBUTED and
 * DISABLED do not, and of the attributed pair only DIRECT is direct.
 */
package app.attribution;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AttributionTypeTest {

    @Test
    public void directAndIndirectAreAttributedOnlyDirectIsDirect() {
        assertTrue(AttributionType.DIRECT.isAttributed());
        assertTrue(AttributionType.INDIRECT.isAttributed());
        assertFalse(AttributionType.UNATTRIBUTED.isAttributed());
        assertFalse(AttributionType.DISABLED.isAttributed());
        assertTrue(AttributionType.DIRECT.isDirect());
        assertFalse(AttributionType.INDIRECT.isDirect());
    }
}

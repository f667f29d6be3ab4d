// Stand-in for the Smaato ad SDK (not served by any registry): the "no value" value its callbacks are given.
package com.smaato.sdk.core.util;

public enum Whatever {
    INSTANCE
}

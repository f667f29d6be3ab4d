// Stand-in for the Smaato ad SDK (not served by any registry): the registry its modules register their factories in.
package com.smaato.sdk.core.di;

public final class DiRegistry {
}

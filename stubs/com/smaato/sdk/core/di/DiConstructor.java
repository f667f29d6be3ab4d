// Stand-in for the Smaato ad SDK (not served by any registry): its dependency container as handed to factories.
package com.smaato.sdk.core.di;

public final class DiConstructor {
}

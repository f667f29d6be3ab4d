// Stand-in for the Smaato ad SDK (not served by any registry): the factory type of its dependency container.
package com.smaato.sdk.core.di;

public interface ClassFactory<T> {

    T get(DiConstructor diConstructor);
}

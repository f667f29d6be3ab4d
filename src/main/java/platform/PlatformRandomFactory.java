package platform;

import random.RandomSource;
import random.ThreadLocalRandomSource;

/**
 * Makes the platform's random source: one java.util.Random per thread.
 */
public final class PlatformRandomFactory {

    public static final PlatformRandomFactory INSTANCE = new PlatformRandomFactory();

    public RandomSource create() {
        return new ThreadLocalRandomSource();
    }
}

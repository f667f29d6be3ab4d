package random;

import java.util.Random;

public final class ThreadLocalRandomSource extends AbstractRandom {
    public final ImplStorage storage = new ImplStorage();

    @Override
    public final Random getRandom() {
        // Each call returns whatever the storage currently holds.
        return this.storage.get();
    }
}

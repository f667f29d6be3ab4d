/*
 * Checks that RandomSource.DEFAULT draws from the calling thread's own Random, which PLATFORM
 * exposes once cast to ThreadLocalRandomSource, and that serializing DEFAULT and reading it back
 * yields the very same shared object.
 */
package random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class RandomSourceTest {

    @Test
    public void defaultDrawsFromTheCallingThreadsOwnRandom() throws Exception {
        Random mine = ((ThreadLocalRandomSource) RandomSource.PLATFORM).getRandom();
        mine.setSeed(42);
        // Seeding this thread's Random with 42 and getting the same first int as new Random(42)
        // shows DEFAULT drew from that Random.
        assertEquals(new Random(42).nextInt(), RandomSource.DEFAULT.nextInt());

        AtomicReference<Random> other = new AtomicReference<>();
        Thread thread = new Thread(() -> other.set(((ThreadLocalRandomSource) RandomSource.PLATFORM).getRandom()));
        thread.start();
        // join makes the other thread's set visible before other.get() is read.
        thread.join();
        // Same thread, same instance; another thread, a different one.
        assertSame(mine, ((ThreadLocalRandomSource) RandomSource.PLATFORM).getRandom());
        assertNotSame(mine, other.get());
    }

    @Test
    public void defaultDeserializesAsTheSharedInstance() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(RandomSource.DEFAULT);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            assertSame(RandomSource.DEFAULT, in.readObject());
        }
    }
}

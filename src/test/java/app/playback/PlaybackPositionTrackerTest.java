/*
 * Drives PlaybackPositionTracker through the MediaClock interface with a hand-made Clock whose
 * time methods all read nowMs, so the test moves time by adding to nowMs. Positions are in
 * microseconds, while the clock is in milliseconds.
 */
package app.playback;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.HandlerWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaybackPositionTrackerTest {

    private long nowMs = 10_000;

    private final Clock clock = new Clock() {
        @Override public long currentTimeMillis() { return nowMs; }
        @Override public long elapsedRealtime() { return nowMs; }
        @Override public long uptimeMillis() { return nowMs; }
        @Override public long nanoTime() { return nowMs * 1_000_000; }
        @Override public HandlerWrapper createHandler(Looper looper, Handler.Callback callback) { return null; }
        @Override public void onThreadBlocked() { }
    };

    @Test
    public void positionAdvancesWithRealTimeScaledBySpeed() {
        MediaClock mediaClock = new PlaybackPositionTracker(clock);
        PlaybackPositionTracker tracker = (PlaybackPositionTracker) mediaClock;
        tracker.resetPosition(1_000);
        nowMs += 500;
        assertEquals("not started: no time counts", 1_000, mediaClock.getPositionUs());

        // started is set on the field directly, then the position is reset so counting starts from
        // the current nowMs.
        tracker.started = true;
        tracker.resetPosition(1_000);
        nowMs += 2_000;
        // 2 000 ms at speed 1 add 2 000 000 µs to the 1 000 µs base, giving 2 001 000.
        assertEquals(2_001_000, mediaClock.getPositionUs());

        // The 2 s already played stay counted at speed 1; the next second counts twice.
        mediaClock.setPlaybackParameters(new PlaybackParameters(2f));
        nowMs += 1_000;
        // 1 000 ms at speed 2 add another 2 000 000 µs: 2 001 000 + 2 000 000 = 4 001 000.
        assertEquals(4_001_000, mediaClock.getPositionUs());
        assertEquals(2f, mediaClock.getPlaybackParameters().speed, 0f);
    }
}

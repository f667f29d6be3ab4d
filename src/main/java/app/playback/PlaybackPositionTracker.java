/*
 * Reports a media position in microseconds that advances with the given Clock while the public
 * started flag is true and stays at positionUs while it is false. positionUs and startRealtimeMs
 * form a base point, and getPositionUs adds the realtime elapsed since that point, converted to
 * media time at the current speed.
 */
package app.playback;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.Util;

public final class PlaybackPositionTracker implements MediaClock {

    public final Clock clock;

    public boolean started;
    public long startRealtimeMs;
    public long positionUs;
    public PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;

    public PlaybackPositionTracker(Clock clock) {
        this.clock = clock;
    }

    public  final void resetPosition(long positionUs) {
        this.positionUs = positionUs;
        if (started) {
            startRealtimeMs = clock.elapsedRealtime();
        }
    }

    @Override
    public final void setPlaybackParameters(PlaybackParameters playbackParameters) {
        if (started) {
            // Elapsed time is folded into positionUs at the old speed before the speed changes, so
            // time already played is not rescaled. Example: 1000 ms at speed 2 adds 2,000,000 µs,
            // then the new speed counts from zero.
            resetPosition(getPositionUs());
        }
        this.playbackParameters = playbackParameters;
    }

    @Override
    public final  long getPositionUs() {
        long currentPositionUs = positionUs;
        if (started) {
            long elapsedSinceStartMs = clock.elapsedRealtime() - startRealtimeMs;
            // At speed 1, 2000 ms elapsed adds 2,000,000 µs. At any other speed, each ms adds
            // speed times 1000 µs.
            currentPositionUs += playbackParameters.speed == 1f
                    ? Util.msToUs(elapsedSinceStartMs)
                    : playbackParameters.getMediaTimeUsForPlayoutTimeMs(elapsedSinceStartMs);
        }
        return currentPositionUs;
    }

    @Override
    public final PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }
}

package app.playback;

import allocation.BufferAllocator;
import selection.TrackChoice;

/**
 * Load policy used by the player. All durations, offsets and positions here are in microseconds.
 */
public interface PlayerLoadControl {

    void onPrepared();

    void onStopped();

    void onReleased();

    BufferAllocator getAllocator();

    long getBufferedPositionUs();

    boolean shouldStartPlayback(long bufferedDurationUs, float playbackSpeed);

    boolean shouldContinueLoading(long bufferedDurationUs, float playbackSpeed, boolean rebuffering, long targetOffsetUs);

    boolean isReady();

    void enable(MediaRenderer[] renderers, TrackChoice[] selections);
}

/*
 * Decides buffering for a player: lifecycle callbacks for prepare, stop and release, the shared
 * allocator, and checks on buffered duration and speed for starting playback and continuing to
 * load.
 */
package app.playback;

import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;

public interface PlayerLoadControl {

    void onPrepared();

    void onStopped();

    void onReleased();

    Allocator getAllocator();

    long getBufferedPositionUs();

    boolean shouldStartPlayback(long bufferedDurationUs, float playbackSpeed);

    boolean shouldContinueLoading(long bufferedDurationUs, float playbackSpeed, boolean rebuffering, long targetOffsetUs);

    boolean isReady();

    void enable(Renderer[] renderers, ExoTrackSelection[] selections);
}

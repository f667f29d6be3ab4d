// Stand-in for ExoPlayer's PlaybackInfo (package-private in the served exoplayer-core, so out of the
// app's reach): the two fields the player-event callbacks read.
package app.playback;

import com.google.android.exoplayer2.trackselection.TrackSelectorResult;

public final class PlaybackSnapshot {
    public boolean isLoading;
    public TrackSelectorResult trackSelection;
}

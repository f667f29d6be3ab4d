package app.playback;

import com.google.android.exoplayer2.PlaybackParameters;

/**
 * Media clocks can report their current position.
 */
public interface MediaClock {

    void setPlaybackParameters(PlaybackParameters playbackParameters);

    PlaybackParameters getPlaybackParameters();

    /**
     * The position is in microseconds.
     */
    long getPositionUs();
}

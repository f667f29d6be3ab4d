package app.playback;

import media.SpeedSettings;

/**
 * Media clocks can report their current position.
 */
public interface MediaClock {

    void setPlaybackParameters(SpeedSettings playbackParameters);

    SpeedSettings getPlaybackParameters();

    /**
     * The position is in microseconds.
     */
    long getPositionUs();
}

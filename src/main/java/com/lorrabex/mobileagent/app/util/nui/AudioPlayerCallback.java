package com.lorrabex.mobileagent.app.util.nui;

/**
 * Playback progress of {@link AudioPlayer}.
 */
public interface AudioPlayerCallback {
    void playStart();

    void playOver();

    void playSoundLevel(int level);

    void playStop();
}

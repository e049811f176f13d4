// Stand-in for ExoPlayer's SimpleExoPlayer (not served): the player backend's android.media.MediaPlayer,
// with the audio session id the player screen hands to its Visualizer.
package com.google.android.exoplayer2;

import android.media.MediaPlayer;

public class SimpleExoPlayer {
    public final MediaPlayer mediaPlayer = new MediaPlayer();

    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }
}

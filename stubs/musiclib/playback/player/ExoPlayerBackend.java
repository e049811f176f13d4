// Replacement for the music player library's ExoPlayer backend (not served): android.media.MediaPlayer
// underneath, held by the SimpleExoPlayer stand-in.
package musiclib.playback.player;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.PlaybackParams;

import com.google.android.exoplayer2.SimpleExoPlayer;

import java.io.IOException;

/**
 * Plays one song at a time through the MediaPlayer held by exoPlayer and passes its prepared,
 * completion and error events to the callback. A seek asked for before preparation is kept in
 * pendingSeek and applied once prepared, while stop drops it. Until then, start does nothing and
 * duration and position read 0. Speed is stored and applied on start.
 */
public class ExoPlayerBackend extends PlayerBackend {
    public final SimpleExoPlayer exoPlayer = new SimpleExoPlayer();
    private final Callback callback;
    private boolean prepared;
    private long pendingSeek = -1;
    private float speed = 1f;

    public ExoPlayerBackend(Callback callback) {
        this.callback = callback;
        MediaPlayer mediaPlayer = exoPlayer.mediaPlayer;
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (pendingSeek >= 0) {
                mp.seekTo((int) pendingSeek);
                pendingSeek = -1;
            }
            callback.onPrepared();
        });
        mediaPlayer.setOnCompletionListener(mp -> callback.onCompletion());
        // Handled here, so MediaPlayer does not report a completion after the error.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            prepared = false;
            callback.onError(what, String.valueOf(extra));
            return true;
        });
    }

    @Override
    public void prepare(String url) {
        MediaPlayer mediaPlayer = exoPlayer.mediaPlayer;
        prepared = false;
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            callback.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void start() {
        if (prepared) {
            exoPlayer.mediaPlayer.start();
            applySpeed();
        }
    }

    @Override
    public void pause() {
        if (isPlaying()) {
            exoPlayer.mediaPlayer.pause();
        }
    }

    @Override
    public void stop() {
        prepared = false;
        pendingSeek = -1;
        exoPlayer.mediaPlayer.reset();
    }

    @Override
    public void seekTo(long position) {
        if (prepared) {
            exoPlayer.mediaPlayer.seekTo((int) position);
        } else {
            pendingSeek = position;
        }
    }

    @Override
    public boolean isPlaying() {
        return prepared && exoPlayer.mediaPlayer.isPlaying();
    }

    @Override
    public long getDuration() {
        return prepared ? exoPlayer.mediaPlayer.getDuration() : 0;
    }

    @Override
    public long getPosition() {
        return prepared ? exoPlayer.mediaPlayer.getCurrentPosition() : 0;
    }

    /** Kept for every later song; applied at once only while playing (a new speed starts a paused MediaPlayer). */
    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
        if (isPlaying()) {
            applySpeed();
        }
    }

    private void applySpeed() {
        try {
            exoPlayer.mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        } catch (IllegalStateException | IllegalArgumentException e) {
            // A speed the device cannot play: the song goes on at the speed it had.
        }
    }
}

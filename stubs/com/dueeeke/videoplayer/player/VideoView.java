// Replacement for DKVideoPlayer's VideoView: plays a URL with android.media.MediaPlayer on a TextureView and reports its states.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;

import java.util.ArrayList;
import java.util.List;

/**
 * The library picks its player through a configurable factory; this stub builds a new platform
 * MediaPlayer on each start from idle, error or abort.
 */
public class VideoView extends FrameLayout implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_BUFFERED = 7;
    public static final int STATE_START_ABORT = 8;

    public static final int PLAYER_NORMAL = 10;

    /** Play states (STATE_*) and player states (PLAYER_*) as they change. */
    public interface OnStateChangeListener {
        /**
         * This stub never calls onPlayerStateChanged, as it has no full screen or tiny screen
         * mode; the library reports its PLAYER_* changes here.
         */
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }

    private final List<OnStateChangeListener> listeners = new ArrayList<>();
    private final TextureView textureView;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private BaseVideoController controller;
    private String url;
    private boolean looping;
    private int bufferedPercentage;
    private int playState = STATE_IDLE;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoController(BaseVideoController videoController) {
        if (controller != null) {
            removeView(controller);
        }
        controller = videoController;
        if (controller != null) {
            controller.setMediaPlayer(this);
            addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** Replaces the listeners with this one. */
    public void setOnStateChangeListener(OnStateChangeListener listener) {
        listeners.clear();
        listeners.add(listener);
    }

    public void clearOnStateChangeListeners() {
        listeners.clear();
    }

    /** Prepares the URL and plays it when ready; a paused video goes on instead. */
    public void start() {
        if (playState == STATE_PAUSED || playState == STATE_PREPARED
                || playState == STATE_PLAYBACK_COMPLETED || playState == STATE_BUFFERED) {
            resume();
            return;
        }
        if (playState != STATE_IDLE && playState != STATE_ERROR && playState != STATE_START_ABORT) {
            return;
        }
        if (url == null || url.isEmpty()) {
            setPlayState(STATE_START_ABORT);
            return;
        }
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setLooping(looping);
        bufferedPercentage = 0;
        try {
            mediaPlayer.setDataSource(getContext(), Uri.parse(url));
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            setPlayState(STATE_PREPARING);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            onError();
        }
    }

    public void pause() {
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            setPlayState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (isInPlaybackState() && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            setPlayState(STATE_PLAYING);
        }
    }

    /** Stops and frees the player; the view goes back to idle. */
    public void release() {
        if (controller != null) {
            controller.stopProgress();
        }
        releasePlayer();
        if (playState != STATE_IDLE) {
            setPlayState(STATE_IDLE);
        }
    }

    public void seekTo(long position) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo((int) position);
        }
    }

    public long getDuration() {
        return isInPlaybackState() ? mediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getBufferedPercentage() {
        return mediaPlayer != null ? bufferedPercentage : 0;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    /** True when the controller took the back press (there is no full screen mode to leave). */
    public boolean onBackPressed() {
        return controller != null && controller.onBackPressed();
    }

    /** The source cannot be played: the view shows the error state. */
    public void onError() {
        releasePlayer();
        setPlayState(STATE_ERROR);
    }

    private boolean isInPlaybackState() {
        return mediaPlayer != null && playState != STATE_ERROR && playState != STATE_IDLE
                && playState != STATE_PREPARING && playState != STATE_START_ABORT;
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void setPlayState(int state) {
        playState = state;
        if (controller != null) {
            controller.setPlayState(state);
        }
        for (OnStateChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPlayStateChanged(state);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        setPlayState(STATE_PREPARED);
        mp.start();
        setPlayState(STATE_PLAYING);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setPlayState(STATE_PLAYBACK_COMPLETED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        onError();
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setPlayState(STATE_BUFFERING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            setPlayState(mp.isPlaying() ? STATE_PLAYING : STATE_BUFFERED);
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferedPercentage = percent;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}

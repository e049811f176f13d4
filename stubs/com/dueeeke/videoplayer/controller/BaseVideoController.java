// Replacement for DKVideoPlayer's controller base: a layer over the VideoView that follows its state and ticks progress while playing.
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.VideoView;

public abstract class BaseVideoController extends FrameLayout {

    /** The video this controller drives, set by VideoView.setVideoController. */
    protected VideoView mMediaPlayer;
    protected boolean mIsGestureEnabled = true;
    private boolean showingProgress;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (!showingProgress) {
                return;
            }
            long position = setProgress();
            postDelayed(this, 1000 - position % 1000);
        }
    };

    public BaseVideoController(Context context) {
        this(context, null);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaPlayer(VideoView mediaPlayer) {
        mMediaPlayer = mediaPlayer;
    }

    public void setGestureEnabled(boolean gestureEnabled) {
        mIsGestureEnabled = gestureEnabled;
    }

    /** Called with each VideoView.STATE_* change. */
    public void setPlayState(int playState) {
    }

    /** Starts calling setProgress() about once a second. */
    public void startProgress() {
        if (showingProgress) {
            return;
        }
        showingProgress = true;
        post(progressTick);
    }

    public void stopProgress() {
        showingProgress = false;
        removeCallbacks(progressTick);
    }

    /** Shows the current progress; returns the position in ms. */
    protected long setProgress() {
        return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
    }

    /** True when the controller handled the back press. */
    public boolean onBackPressed() {
        return false;
    }
}

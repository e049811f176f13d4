/*
 * A compact now-playing bar that mirrors the shared music player obtained from ConfigHolder.
 * onFinishInflate looks up the child views and registers with EventBus, the hosting lifecycle and
 * the player's listener list. It then shows the current song, or else the first playlist entry, or
 * hides the bar when the playlist is empty. After that, player callbacks, EventBus SongChoice
 * messages and lifecycle pause/resume events keep the title, artist, art, button image and
 * progress polling in step. onDetachedFromWindow undoes the registrations and shuts down the
 * polling machinery.
 */
package com.gartanex.downloadmp3.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import musiclib.ConfigHolder;
import musiclib.manager.MusicPlayerImpl;
import musiclib.manager.PlayerListener;
import musiclib.timer.ProgressUpdater;
import app.model.SongChoice;
import com.music.app.helper.ImageLoader;

import com.lzx.musiclibs.provider.SongInfo;
import com.gartanex.downloadmp3.ui.activitys.PlayeringActivity;
import com.gartanex.downloadmp3.R;

import androidx.lifecycle.LifecycleOwner;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements LifecycleObserver so the annotated onPause/onResume follow the hosting activity; the
 * view's context must therefore be a LifecycleOwner.
 */
public class MiniPlayerLayout extends LinearLayout implements LifecycleObserver {

    public static final String TAG = MiniPlayerLayout.class.getSimpleName();

    public TextView titleView;
    public TextView artistView;
    public ImageView albumArt;
    public ProgressBar progressBar;
    public ProgressUpdater progressTimer;
    public ImageView playPauseButton;
    public ImageView expandButton;
    public View playArea;
    public LoadingProgressBar loadingBar;

    /**
     * Last song passed to showSong; the play area's click handler plays it when the player is
     * idle, falling back to playlist index 0 while it is null.
     */
    public SongInfo currentSong;

    /**
     * Callbacks from the player dereference progressTimer, playPauseButton and loadingBar, so they
     * depend on the listener being added only at the end of onFinishInflate, after those fields
     * are set.
     */
    public PlayerListener playerListener = new PlayerListener() {
        @Override
        public void onPaused() {
            progressTimer.stop();
            playPauseButton.setImageResource(2131231013);
        }

        @Override
        public void onBuffering() {

        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            playPauseButton.setImageResource(2131231013);
            progressTimer.stop();
        }

        @Override
        public void onPlayed() {
            playPauseButton.setImageResource(2131231012);
            // Skip polling while the host is paused; onResume restarts it if the player is still
            // playing.
            if (!isPaused) {
                progressTimer.start();
            }

            // Re-read from the player so the bar reflects the song actually playing, which may
            // differ from the one last shown.
            SongInfo currentSong = ((MusicPlayerImpl) ConfigHolder.getMusicPlayer()).getCurrentSong();
            if (currentSong != null) {
                showSongIn(MiniPlayerLayout.this, currentSong);
            }
        }

        @Override
        public void onStopped() {
            progressTimer.stop();
            playPauseButton.setImageResource(2131231013);
            loadingBar.setVisibility(GONE);
        }

        @Override
        public void onLoading(SongInfo songInfo) {

            // Resets the button to the same icon used on stop and error. onPlayed switches it back
            // once playback actually begins.
            progressTimer.stop();

            playPauseButton.setImageResource(2131231013);
        }

        @Override
        public void onSongChanged(SongInfo songInfo) {
            showSongIn(MiniPlayerLayout.this, songInfo);
        }

        @Override
        public void onCompletion() {

        }
    };

    /**
     * Written by the ON_PAUSE/ON_RESUME observers and read by onPlayed to keep the progress poller
     * off while the host is in the background.
     */
    public boolean isPaused;

    public MiniPlayerLayout(Context context) {
        super(context);
    }

    public MiniPlayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MiniPlayerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reverses onFinishInflate: unhooks the player listener and EventBus, stops polling, shuts the
     * updater's executor and clears its handler's pending messages, so no queued tick touches the
     * view after detach.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ((MusicPlayerImpl) ConfigHolder.getMusicPlayer()).removeListener(playerListener);
        progressTimer.stop();
        progressTimer.executor.shutdown();
        progressTimer.handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        EventBus.getDefault().register(this);
        ((LifecycleOwner) getContext()).getLifecycle().addObserver(this);

        loadingBar = (LoadingProgressBar) findViewById(2131296631);

        playArea = findViewById(2131296789);
        playArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // State 0 starts playback; any other state toggles play/pause
                boolean isIdle = ((MusicPlayerImpl) ConfigHolder.getMusicPlayer()).getState() == 0;

                if (isIdle) {
                    try {
                        if (currentSong != null) {
                            ((MusicPlayerImpl) ConfigHolder.getMusicPlayer()).playSong(currentSong);
                        } else {
                            ((MusicPlayerImpl) ConfigHolder.getMusicPlayer()).playIndex(0);
                        }
                        playPauseButton.setImageResource(2131231024);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else if (((MusicPlayerImpl) ConfigHolder.getMusicPlayer()).isPlaying()) {
                    ((MusicPlayerImpl) ConfigHolder.getMusicPlayer()).pause();
                    playPauseButton.setImageResource(2131231013);
                } else {
                    ((MusicPlayerImpl) ConfigHolder.getMusicPlayer()).play();
                    playPauseButton.setImageResource(2131231024);
                }
            }
        });

        // The task only runs when the updater ticks, which happens after this method has assigned
        // progressBar below.
        progressTimer = new ProgressUpdater();
        progressTimer.task = () -> {
            long position = ((MusicPlayerImpl) ConfigHolder.getMusicPlayer()).getPosition();
            long duration = ((MusicPlayerImpl) ConfigHolder.getMusicPlayer()).getDuration();
            // Position and duration are narrowed to int for the bar; setMax is called only when
            // the duration differs from the current maximum, for example after a song change.
            if (progressBar.getMax() != duration) {
                progressBar.setMax((int) duration);
            }
            progressBar.setProgress((int) position);
        };

        progressBar = (ProgressBar) findViewById(2131296807);
        titleView = (TextView) findViewById(R.id.title);
        artistView = (TextView) findViewById(2131296377);
        albumArt = (ImageView) findViewById(2131296465);


        expandButton = (ImageView) findViewById(2131296794);
        playPauseButton = (ImageView) findViewById(2131296788);
        expandButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayeringActivity.start((Activity) getContext(), true);
            }
        });

        ((MusicPlayerImpl) ConfigHolder.getMusicPlayer()).addListener(playerListener);
        // This local shadows the field; showSong is what stores the song into the field.
        SongInfo currentSong = ((MusicPlayerImpl) ConfigHolder.getMusicPlayer()).getCurrentSong();
        if (currentSong != null) {
            showSong(currentSong);
            if (((MusicPlayerImpl) ConfigHolder.getMusicPlayer()).isPlaying()) {
                progressTimer.start();
                playPauseButton.setImageResource(2131231024);
            } else {
                playPauseButton.setImageResource(2131231013);
            }
        } else {
            playPauseButton.setImageResource(2131231013);
            // With no current song, preview the first queued song without starting playback; an
            // empty playlist hides the whole bar until a later showSong makes it visible again.
            List<SongInfo> playlist = ((MusicPlayerImpl) ConfigHolder.getMusicPlayer()).getPlaylist();
            if (playlist.size() > 0) {
                showSong(playlist.get(0));
            } else {
                setVisibility(GONE);
            }
        }

        // Tapping the bar outside the play area and expand button uses the one-argument
        // PlayeringActivity.start, whereas the expand button passes true.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayeringActivity.start((Activity) getContext());
            }
        });
    }

    /**
     * The null check covers a lifecycle event arriving before onFinishInflate has created the
     * updater.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        isPaused = true;
        if (progressTimer != null) {
            progressTimer.stop();
        }
    }

    /**
     * Polling resumes only if the player is still playing; otherwise the next onPlayed starts it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        isPaused = false;
        if (((MusicPlayerImpl) ConfigHolder.getMusicPlayer()).isPlaying()) {
            if (progressTimer != null) {
                progressTimer.start();
            }
        }
    }

    /**
     * Static helper used by the anonymous listener; it is equivalent to calling showSong on the
     * given layout.
     */
    public static void showSongIn(MiniPlayerLayout miniPlayerLayout, SongInfo songInfo) {
        miniPlayerLayout.showSong(songInfo);

    }

    /**
     * Makes a hidden bar visible again, remembers the song for play-area clicks and fills in the
     * title and artist. The art comes from p() when it is non-empty, otherwise from the URL
     * ImageLoader.albumArtUrl builds from e(); both paths use the same placeholder resource.
     */
    public final void showSong(SongInfo songInfo) {
        if (getVisibility() == View.GONE) {
            setVisibility(VISIBLE);
        }
        this.currentSong = songInfo;
        titleView.setText(songInfo.r());
        artistView.setText(songInfo.h());


        if (TextUtils.isEmpty(songInfo.p())) {
            ImageLoader.display(ImageLoader.albumArtUrl(songInfo.e()), albumArt, 2131230899);
        } else {
            ImageLoader.display(songInfo.p(), albumArt, 2131230899);

        }
    }

    /**
     * Delivered on the main thread. checked=true resets progress to 0, shows the message's song if
     * it has one, and swaps the play area for the loading bar; false swaps them back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateData(SongChoice message) {
        // Ignores events that arrive before onFinishInflate has looked up the views.
        if (loadingBar == null || playPauseButton == null) return;
        if (message.checked) {
            progressBar.setProgress(0);
            if (message.song != null) {
                showSong(message.song);
            }
            loadingBar.setVisibility(VISIBLE);
            playArea.setVisibility(GONE);
        } else {
            playArea.setVisibility(VISIBLE);
            loadingBar.setVisibility(GONE);
        }
    }
}

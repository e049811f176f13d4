/*
 * Plays a song's music video inside a VideoView and keeps a small transport UI (play/pause,
 * previous/next, seek bar, play-mode button) in step with the player's state callbacks. On
 * creation it pauses the shared audio player, then chooses the song from saved state, the launch
 * intent or the player's current song, and builds its own playlist from the player's queue.
 * showSong fills the title, artist and cover views and swaps in an ad banner, then calls loadSong.
 * loadSong plays a local file if one is known, else looks for a downloaded video row, else
 * resolves a URL in a background task and plays it through a local caching proxy. Previous/next
 * and the play mode read SettingsHelper.getPlayMode() and pick between the plain and the shuffled
 * list.
 */
package com.gartanex.downloadmp3.ui.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.media.session.MediaControllerCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import ads.AdManager;
import ads.MoPubInterstitialHelper;
import ads.MoPubNativeHelper;
import ads.VungleAdHelper;
import ads.context.AppContext;

import app.music.PrefKeys;
import app.music.search.AppConfig;
import app.music.search.SongFetcher;
import app.music.main.data.SongSaver;
import app.music.provider.DownloadedTable;
import app.music.provider.MusicUtils;
import app.song.dialog.AddToPlaylistDialog;
import app.music.main.util.CoverLoadListener;
import com.music.app.helper.ImageLoader;
import com.music.app.helper.PreferenceStore;
import com.music.app.helper.SettingsHelper;
import musiclib.ConfigHolder;
import musiclib.manager.MusicPlayerImpl;
import musiclib.manager.PlayerListener;
import com.async.task.BackgroundTask;
import com.async.task.TaskExecutor;
import app.video.controller.MvVideoController;


import com.dueeeke.videoplayer.player.VideoView;
import com.lzx.musiclibs.provider.SongInfo;
import com.gartanex.downloadmp3.MusicApp;
import com.gartanex.downloadmp3.R;
import com.gartanex.downloadmp3.model.LocalSong;
import com.gartanex.downloadmp3.ui.widget.PlayPauseView;

import me.yokeyword.fragmentation.SupportActivity;

import gsyvideoplayer.lib.FBInterstitialActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Activity for video playback; most fields are public so the static helpers below and outside code
 * holding an instance can reach them.
 */
public class MusicMVsActivity extends SupportActivity {
    public static final String TAG = MusicMVsActivity.class.getSimpleName();

    /**
     * Process-wide flag: set true in onCreate and onResume, false in onPause and when switching
     * back to audio.
     */
    public static boolean isVisible = false;

    public VideoView videoView;
    public MvVideoController videoController;
    public PlayPauseView playPauseView;
    public ImageView playModeButton;

    public ImageView previousButton;
    public ImageView nextButton;

    public View loadingView;
    public ImageView albumArt;
    public TextView titleText;
    public TextView artistText;
    public Toolbar toolbar;
    public MoPubInterstitialHelper interstitial;
    public FrameLayout videoContainer;

    public TextView positionText;
    public TextView durationText;
    public SeekBar seekBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isVisible = true;
        // Only one player should be heard: a playing audio player is paused, otherwise its
        // listeners are told it has stopped so their UI resets.
        if (((MusicPlayerImpl) ConfigHolder.getPlayer()).isPlaying()) {
            ((MusicPlayerImpl) ConfigHolder.getPlayer()).pause();
        } else {
            for (PlayerListener listener : ((MusicPlayerImpl) ConfigHolder.getPlayer()).listeners) {
                listener.onStopped();
            }
        }

        ImageLoader.applyWindowStyle(this);
        setContentView(R.layout.activity_mv);

        videoContainer = findViewById(R.id.video_container);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v1 -> {
            finish();
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int i = item.getItemId();
                if (i == R.id.download) {
                    // Download needs a current song with a non-empty s(); otherwise the click is
                    // ignored.
                    if (currentSong == null
                            || TextUtils.isEmpty(currentSong.s())) {
                        return false;
                    }
                    // Copies s() into g(), sets the a() flag, then saves the song and logs an
                    // event with r() and u().
                    currentSong.g(currentSong.s());
                    currentSong.a(true);
                    SongSaver.save(currentSong);
                    ImageLoader.trackEvent(currentSong.r(), currentSong.u());
                } else if (i == R.id.shareButton) {
                    ImageLoader.shareSong(currentSong, MusicMVsActivity.this);
                } else if (i == R.id.addToPlaylist) {
                    try {
                        // The dialog cannot be built without a song, so a null song ends the click
                        // here.
                        if (currentSong == null) {
                            return false;
                        }
                        AddToPlaylistDialog.newInstance(currentSong)
                                .show(getSupportFragmentManager(), "AddToPlaylist");
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                // Every branch returns false, including the handled ones.
                return false;
            }
        });

        albumArt = findViewById(R.id.album_art);
        videoView = findViewById(R.id.video_view);

        videoView.setOnStateChangeListener(new VideoView.OnStateChangeListener() {
            @Override
            public void onPlayerStateChanged(int playerState) {

            }

            @Override
            public void onPlayStateChanged(int playState) {
                getTag();
                String str = "onPlayStateChanged playState "
                        + playState;
                // play states reported by VideoView
                switch (playState) {
                    // States -1 and 8 return the button to its paused look, hide the spinner and
                    // make the button clickable again.
                    case -1:
                    case 8: {
                        if (playPauseView.isPlaying()) {
                            playPauseView.pause();
                        }
                        loadingView.setVisibility(View.GONE);
                        playPauseView.setClickable(true);
                        break;
                    }
                    // State 0 clears both the played and buffered progress on the seek bar.
                    case 0: {
                        seekBar.setProgress(0);
                        seekBar.setSecondaryProgress(0);
                        break;
                    }
                    // States 2 and 7 take the same path as hideLoading().
                    case 2:
                    case 7: {
                        hideLoading();
                        break;
                    }
                    // State 3 moves the button to its playing look; the guard avoids restarting
                    // its animation when it is already there.
                    case 3: {
                        if (!playPauseView.isPlaying()) {
                            playPauseView.play();
                        }
                        break;
                    }
                    // State 4 shows the paused look and hides the spinner but leaves clickability
                    // unchanged.
                    case 4: {
                        if (playPauseView.isPlaying()) {
                            playPauseView.pause();
                        }
                        loadingView.setVisibility(View.GONE);
                        break;
                    }
                    // State 5 resets the seek bar and advances with playNext(), so playback
                    // continues through the list.
                    case 5: {
                        seekBar.setProgress(0);
                        seekBar.setSecondaryProgress(0);
                        playNext();
                        break;
                    }
                    // State 6 shows the spinner and locks the play button through showLoading().
                    case 6: {
                        showLoading();
                        break;
                    }
                    default:
                        break;
                }
            }
        });

        // The video is 91.3% of the screen width and 0.562 times that width high; for a 1080 px
        // screen that gives 986 x 554 px.
        videoView.getLayoutParams().width
                = (int) ((float) ImageLoader.getScreenWidth() * 0.913);
        videoView.getLayoutParams().height =
                (int) ((float) videoView.getLayoutParams().width * 0.562);

        videoController = new MvVideoController(MusicMVsActivity.this);
        videoView.setVideoController(videoController);

        // Gestures are turned off, so seeking is done only through the seek bar below.
        videoController.setGestureEnabled(false);

        videoController.setTryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry releases the broken player and runs the whole lookup in loadSong again for
                // the same song.
                try {
                    if (currentSong != null) {
                        videoView.release();
                        loadSong(currentSong);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

        videoController.setPlayCallBack(new MvVideoController.PlayCallBack() {

        });

        findViewById(R.id.backtomusic_button).setOnClickListener(v12 -> {
            // Hands playback back to the audio player: the activity finishes, the song goes to the
            // player, and the video position is carried across when there is one.
            if (currentSong != null) {
                finish();
                isVisible = false;
                ((MusicPlayerImpl) ConfigHolder.getPlayer()).playSong(currentSong);
                // A position of 0 means playback never began, so no seek is sent and the audio
                // starts at its beginning.
                if (videoView.getCurrentPosition() > 0) {
                    long currentPosition = videoView.getCurrentPosition();
                    MediaControllerCompat.TransportControls controls =
                            ((MusicPlayerImpl) ConfigHolder.getPlayer()).controller.transportControls;
                    if (controls != null) {
                        controls.seekTo(currentPosition);
                    }
                }
                ImageLoader.showToast(R.string.switch_to_audio);
            }
        });

        titleText = findViewById(R.id.title_text);
        artistText = findViewById(R.id.artist_text);
        durationText = findViewById(R.id.duration_text);
        seekBar = findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While the thumb is dragged the controller's progress updates stop, so they do
                // not move the thumb under the finger.
                isSeeking = true;
                videoController.stopProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeeking = false;
                videoController.startProgress();
                long duration = videoView.getDuration();
                // Maps the thumb to a time, multiplying in long before dividing so small progress
                // values are not truncated to 0: duration 200000, progress 25 of max 100 gives
                // 50000.
                long position = (duration * seekBar.getProgress()) / seekBar.getMax();
                videoView.seekTo((int) position);
                return;
            }
        });


        positionText = findViewById(R.id.position_text);
        previousButton = findViewById(R.id.previous_button);
        previousButton.setOnClickListener(v1 -> playPrevious());
        nextButton = findViewById(R.id.next_button);
        nextButton.setOnClickListener(v1 -> playNext());
        loadingView = findViewById(R.id.loading_layout);

        playPauseView = findViewById(R.id.play_pause_view);
        // The button starts in its playing look because loading begins at once.
        playPauseView.play();

        playPauseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles on the real player state, not the button's look; the button follows
                // through the play-state callbacks.
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.resume();
                }
            }
        });

        // After recreation the song and index come from onSaveInstanceState; a missing song keeps
        // whatever currentSong holds.
        if (savedInstanceState != null) {
            SongInfo temp = savedInstanceState.getParcelable("song");
            if (temp != null) {
                currentSong = temp;
            }
            currentIndex = savedInstanceState.getInt("currentIndex", 0);
        } else {
            // On a fresh start the intent extra set by start() wins, and the audio player's
            // current song is the fallback.
            currentSong = getIntent().getParcelableExtra("song");
            if (currentSong == null) {
                currentSong = ((MusicPlayerImpl) ConfigHolder.getPlayer()).getCurrentSong();
            }
        }

        playModeButton = findViewById(R.id.play_mode_button);
        playModeButton.setOnClickListener(view -> {
            int model = SettingsHelper.getPlayMode();
            // Cycles 0 → 1 → 2 → 0, so each tap moves to the next of the three modes.
            model = (model + 1) % 3;
            String temp = " new model :: " + model;
            // The new mode is stored in preferences before it is applied, so
            // playNext/playPrevious, which read the mode through SettingsHelper, see it at once.
            PreferenceStore.getInstance(MusicApp.instance).put(PrefKeys.getKey("AwgHCjtcRw=="), Integer.valueOf(model));
            switch (model) {
                case 2:
                    // shuffle play mode
                    shuffledPlaylist.clear();
                    // The shuffled order is a fresh copy of playlist at the moment the mode is
                    // chosen; later changes to playlist do not reach it.
                    shuffledPlaylist.addAll(playlist);
                    Collections.shuffle(shuffledPlaylist);
                    playModeButton.setImageResource(R.drawable.ic_shuffl_green_24dp);
                    videoView.setLooping(false);
                    ImageLoader.showToast(R.string.shuffle_playback);
                    break;
                case 1:
                    // repeat playback mode
                    playModeButton.setImageResource(R.drawable.ic_repeat_green_24dp);
                    // Repeat mode loops the current video in the player itself.
                    videoView.setLooping(true);
                    ImageLoader.showToast(R.string.repeat_playback);
                    break;
                case 0:
                    // normal playback mode
                    playModeButton.setImageResource(R.drawable.ic_shuffle_white_24dp);
                    videoView.setLooping(false);
                    ImageLoader.showToast(R.string.sequential_playback);
                    break;
            }
        });

        // showSong starts loading before the playlist is built; only previous/next depend on the
        // list.
        showSong(currentSong);
        playlist.clear();
        for (SongInfo song : ((MusicPlayerImpl) ConfigHolder.getPlayer()).getPlaylist()) {
            // Only queue entries whose u() equals this marker string go into this screen's
            // playlist.
            if ("video_ymic_music".equals(song.u())) {
                playlist.add(song);
            }
        }
        String indexInfo = "playlist init curren index:  " + currentIndex;

        // Applies the stored mode without a toast; unlike the button handler, the shuffle branch
        // leaves looping as the player has it.
        switch (SettingsHelper.getPlayMode()) {
            case 0:
                videoView.setLooping(false);
                playModeButton.setImageResource(R.drawable.ic_shuffle_white_24dp);
                break;
            case 1:
                videoView.setLooping(true);
                playModeButton.setImageResource(R.drawable.ic_repeat_green_24dp);
                break;
            case 2:
                // shuffle play mode
                shuffledPlaylist.clear();
                shuffledPlaylist.addAll(playlist);
                Collections.shuffle(shuffledPlaylist);
                playModeButton.setImageResource(R.drawable.ic_shuffl_green_24dp);
                break;
        }

        // Preloads interstitials here only when AdManager has none ready, so onStop has something
        // to show.
        if (!AdManager.hasInterstitialAd()) {
            interstitial = new MoPubInterstitialHelper();
            interstitial.loadInterstitial(this);
            VungleAdHelper.loadPlayAd();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ads are shown only when the activity is really finishing, not when it is merely hidden;
        // the first one ready in this order is used.
        if (isFinishing()) {
            if (AdManager.hasInterstitialAd()) {
                AdManager.showInterstitialAd();
            } else if (interstitial != null
                    && interstitial.interstitial != null
                    && interstitial.interstitial.isReady()) {
                interstitial.showInterstitial();
            } else if (!VungleAdHelper.playInterstitialAd()
                    && AppConfig.getInstance().isEnabled()) {
                FBInterstitialActivity.start(MusicApp.instance);
            }
        }
    }

    /**
     * True only between the start and the end of a seek-bar drag.
     */
    public boolean isSeeking = false;

    public static String getTag() {
        return TAG;
    }

    /**
     * Static accessors let code holding an activity reference reach these views and the navigation
     * methods.
     */
    public static TextView getPositionText(MusicMVsActivity activity) {
        return activity.positionText;
    }

    public static TextView getDurationText(MusicMVsActivity activity) {
        return activity.durationText;
    }

    public static void playNext(MusicMVsActivity activity) {
        activity.playNext();
    }

    public static void playPrevious(MusicMVsActivity activity) {
        activity.playPrevious();
    }

    public SongInfo currentSong;

    /**
     * Chooses a source for the song and starts the video, using a local path, a downloaded video
     * row or a URL resolved over the network, in that order.
     */
    public final void loadSong(SongInfo song) {

        // Download stays hidden until a network URL has been resolved for this song.
        toolbar.getMenu().findItem(R.id.download).setVisible(false);

        showLoading();
        // A song whose w() is true and whose s() is a non-empty, non-http(s) value is played
        // directly from s() with no lookup.
        if (song.w() && !TextUtils.isEmpty(song.s())
                && !song.s().startsWith("https://")
                && !song.s().startsWith("http://")) {

            videoView.setUrl(song.s());
            videoView.start();
            return;
        }

        SongInfo temp = null;
        Cursor cursor = null;
        try {
            // Looks up rows in the downloaded table whose id equals q(); the first row whose is_mv
            // column is 1 is used.
            cursor = MusicApp.instance.getContentResolver()
                    .query(DownloadedTable.contentUri,
                            null,
                            "id = ? ",
                            new String[]{song.q()},
                            null);
            while (cursor != null && cursor.moveToNext()) {

                SongInfo song1 = new LocalSong();
                song1.l(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                song1.m(cursor.getString(cursor.getColumnIndexOrThrow("path")));
                song1.d(cursor.getString(cursor.getColumnIndexOrThrow("artistName")));
                song1.c(cursor.getString(cursor.getColumnIndexOrThrow("albumName")));
                song1.k(String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("_id"))));
                song1.j(cursor.getString(cursor.getColumnIndexOrThrow("image")));

                int isVideo = cursor.getInt(cursor.getColumnIndexOrThrow("is_mv"));
                song1.a(isVideo == 1);

                if (song1.w()) {
                    temp = song1;
                    break;
                }
            }
        } catch (Throwable e) {
            // Any failure while reading the cursor is dropped, temp stays null and the network
            // path below is taken; the cursor is still closed in finally.
            e.getMessage();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (temp != null
                && temp.w() && !TextUtils.isEmpty(temp.s())) {
            videoView.setUrl(temp.s());
            videoView.start();
        } else {
            // Without a v() value there is nothing to resolve, and the spinner stays visible.
            if (TextUtils.isEmpty(song.v())) {
                return;
            }

            // Cancels the previous lookup so a slow result for an older song cannot replace the
            // newer one; onSuccess checks isCanceled() for this.
            if (mvTask != null) {
                TaskExecutor.cancel(mvTask);
            }

            mvTask = new BackgroundTask<String>() {
                @Override
                public String doInBackground() throws InterruptedException {
                    // Runs off the main thread; the returned URL reaches onSuccess.
                    return SongFetcher.getSongUrl(song.v());
                }

                @Override
                public void onSuccess(String rawUrl) {
                    getTag();
                    String str = "mv url onSuccess:: "
                            + rawUrl + " isCanceled :: " + isCanceled();
                    // A URL is used only if it is non-empty, the activity is not finishing and the
                    // task was not cancelled.
                    if (!TextUtils.isEmpty(rawUrl)
                            && !isFinishing()
                            && !isCanceled()) {
                        // serve the mv through the local caching proxy
                        Context context = MusicApp.instance;
                        com.danikula.videocache.HttpProxyCacheServer proxyServer = MusicUtils.proxyServer;
                        // The caching proxy is created once and stored in MusicUtils.proxyServer
                        // for later calls.
                        if (proxyServer == null) {
                            com.danikula.videocache.sourcestorage.SourceInfoStorage sourceInfoStorage = new com.danikula.videocache.sourcestorage.SourceInfoStorage(context);
                            File cacheRoot;
                            // The cache root is external cache when storage is mounted, else
                            // internal cache, else a path built from the package name.
                            if ("mounted".equals(Environment.getExternalStorageState())) {
                                cacheRoot = context.getExternalCacheDir();
                            } else {
                                cacheRoot = null;
                            }
                            if (cacheRoot == null) {
                                cacheRoot = context.getCacheDir();
                            }
                            if (cacheRoot == null) {
                                cacheRoot = new File("/data/data/" + context.getPackageName() + "/cache/");
                            }
                            File cacheDir = new File(cacheRoot, "video-cache");
                            com.danikula.videocache.file.Md5FileNameGenerator fileNameGenerator = new com.danikula.videocache.file.Md5FileNameGenerator();
                            com.danikula.videocache.headers.EmptyHeadersInjector headerInjector = new com.danikula.videocache.headers.EmptyHeadersInjector();
                            // The cache keeps at most 536870912 bytes (512 MiB) in total and drops
                            // the least recently used files beyond that.
                            com.danikula.videocache.file.TotalSizeLruDiskUsage diskUsage = new com.danikula.videocache.file.TotalSizeLruDiskUsage(536870912L);
                            com.danikula.videocache.Config config = new com.danikula.videocache.Config(cacheDir, fileNameGenerator, diskUsage,
                                    sourceInfoStorage, headerInjector);
                            proxyServer = new com.danikula.videocache.HttpProxyCacheServer(config);
                            MusicUtils.proxyServer = proxyServer;
                        }
                        String url;
                        // A fully cached file is played straight from disk; touching it marks it
                        // recently used so the size limit removes it last.
                        if (proxyServer.getCacheFile(rawUrl).exists()) {
                            File cacheFile = proxyServer.getCacheFile(rawUrl);
                            proxyServer.config.diskUsage.touch(cacheFile);
                            url = Uri.fromFile(cacheFile).toString();
                        } else {
                            int port = proxyServer.port;
                            String encodedUrl;
                            try {
                                encodedUrl = URLEncoder.encode(rawUrl, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                throw new RuntimeException("Error encoding url", e);
                            }
                            url = String.format(Locale.US, "http://%s:%d/%s", "127.0.0.1", port, encodedUrl);
                        }
                        videoView.setUrl(url);
                        videoView.start();

                        // The resolved URL is stored on the current song through m(), and only now
                        // does download become available.
                        currentSong.m(rawUrl);
                        toolbar.getMenu().findItem(R.id.download).setVisible(true);

                    } else if (TextUtils.isEmpty(rawUrl)) { // bad mv source
                        // An empty URL is handed to the player as an error, which shows the
                        // controller's retry action.
                        videoView.onError();
                    }
                }
            };

            TaskExecutor.execute(mvTask);
        }
    }

    /**
     * The cover, or the default cover when loading fails, is blurred into the background album art
     * view.
     */
    public CoverLoadListener coverLoadListener = new CoverLoadListener() {
        @Override
        public void onLoadComplete(Bitmap bitmap) {
            MusicUtils.applyBlur(MusicApp.instance, bitmap, albumArt);
        }

        @Override
        public void onLoadFailed(Bitmap defaultCover) {
            MusicUtils.applyBlur(MusicApp.instance, defaultCover, albumArt);
        }
    };
    /**
     * The one outstanding URL lookup, kept so loadSong can cancel it.
     */
    public BackgroundTask<String> mvTask;
    /**
     * Songs from the audio player's queue that pass the marker check in onCreate.
     */
    public ArrayList<SongInfo> playlist = new ArrayList<>();
    /**
     * Index of currentSong in the list for the current mode; recomputed with indexOf at each
     * previous/next.
     */
    public int currentIndex = 0;
    /**
     * Shuffled copy of playlist, rebuilt when shuffle mode is chosen.
     */
    public ArrayList<SongInfo> shuffledPlaylist = new ArrayList<>();

    /**
     * Passes the song as a Parcelable extra, which onCreate reads under the same "song" key.
     */
    public static void start(Activity activity, SongInfo song) {
        try {
            Intent intent = new Intent(activity, MusicMVsActivity.class);
            intent.putExtra("song", (Parcelable) song);
            activity.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void playNext() {
        try {
            // The index is looked up again each time, since the mode or the list may have changed;
            // a song not in the list gives -1, so next goes to index 0.
            int mode = SettingsHelper.getPlayMode();
            if (mode == 2) {
                currentIndex = shuffledPlaylist.indexOf(currentSong);
            } else {
                currentIndex = playlist.indexOf(currentSong);
            }
            // The bound uses playlist.size() in both modes; with 3 songs at index 1 the next index
            // is 2, and at index 2 the "no next" toast shows.
            if (currentIndex + 1 < playlist.size()) {
                currentIndex = currentIndex + 1;
                if (playlist.size() > currentIndex) {
                    // The old video is released before showSong loads the new one.
                    videoView.release();
                    if (mode == 2) {
                        showSong(shuffledPlaylist.get(currentIndex));
                    } else {
                        showSong(playlist.get(currentIndex));
                    }
                }
            } else {
                ImageLoader.showToast(R.string.no_next);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void playPrevious() {
        try {
            // Same lookup as playNext; at index 0, or -1 when the song is not found, the "no
            // previous" toast shows.
            int mode = SettingsHelper.getPlayMode();
            if (mode == 2) {
                currentIndex = shuffledPlaylist.indexOf(currentSong);
            } else {
                currentIndex = playlist.indexOf(currentSong);
            }
            if (currentIndex - 1 >= 0) {
                currentIndex = currentIndex - 1;
                if (playlist.size() > currentIndex) {
                    videoView.release();
                    if (mode == 2) {
                        showSong(shuffledPlaylist.get(currentIndex));
                    } else {
                        showSong(playlist.get(currentIndex));
                    }
                }
            } else {
                ImageLoader.showToast(R.string.no_previous);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the spinner and locks the play button until a play state unlocks it.
     */
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        if (!playPauseView.isPlaying()) {
            playPauseView.play();
        }
        playPauseView.setClickable(false);
    }

    /**
     * Fills the UI for a song, refreshes the ad slot, makes it the current song, then starts
     * loading it; a null song does nothing.
     */
    public final void showSong(SongInfo song) {

        if (song == null) {
            return;
        }
        // The first ad source that returns a view is used; if none does, the container keeps its
        // old content.
        View adView = AdManager.getNativeBannerView(MusicApp.instance);

        if (adView == null) {
            adView = MoPubNativeHelper.buildSecondaryNativeAdView();
        }
        if (adView == null && AppConfig.getInstance().isEnabled()) {
            adView = AppContext.getBannerView(MusicApp.instance);
        }
        if (adView != null) {
            videoContainer.removeAllViews();
            videoContainer.addView(adView);
        }

        // currentSong is set before loadSong, so retry, download and playlist actions act on this
        // song.
        currentSong = song;
        titleText.setText(song.r());
        if (!TextUtils.isEmpty(song.h())) {
            artistText.setVisibility(View.VISIBLE);
            artistText.setText(song.h());
        } else {
            artistText.setVisibility(View.GONE);
        }

        // Without a p() value, the cover URL is built from e() through getAlbumArtUrl.
        if (TextUtils.isEmpty(song.p())) {
            ImageLoader.loadImage(ImageLoader.getAlbumArtUrl(song.e()), R.drawable.ic_album_art_aplha, coverLoadListener);
        } else {
            ImageLoader.loadImage(song.p(), R.drawable.ic_album_art_aplha, coverLoadListener);
        }

        videoController.setTitle(song.r());
        ImageView thumbImage = videoController.getImageThumb();
        if (thumbImage != null) {
            ImageLoader.loadImage(song.p(), thumbImage, R.drawable.placeholder_cover);
        }

        loadSong(song);
    }

    @Override
    public void onBackPressedSupport() {
        // The video view can consume back first; only when it does not does the activity handle
        // it.
        if (!videoView.onBackPressed()) {
            super.onBackPressedSupport();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners are removed before release, so no play-state callback reaches this activity
        // during teardown.
        videoView.clearOnStateChangeListeners();
        videoView.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
        // The video pauses whenever the activity leaves the foreground and resumes in onResume.
        videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
        videoView.resume();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (currentSong != null) {
            // Saved under the same keys that onCreate reads back after recreation.
            outState.putParcelable("song", currentSong);
        }
        outState.putInt("currentIndex", currentIndex);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
        // Unlike the button in state 4, it ends in the playing look and clickable.
        if (!playPauseView.isPlaying()) {
            playPauseView.play();
        }
        playPauseView.setClickable(true);
    }

}

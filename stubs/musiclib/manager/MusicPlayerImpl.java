// Replacement for the music player library's player (not served): a queue played through
// android.media.MediaPlayer, with its repeat and shuffle modes kept on an androidx MediaSessionCompat.
package musiclib.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;

import com.lzx.musiclibs.provider.SongInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import musiclib.ConfigHolder;
import musiclib.config.CoverLoader;
import musiclib.config.PlayInterceptor;
import musiclib.config.PlayerConfig;
import musiclib.config.PlayerOptions;
import musiclib.config.PlayerRegistry;
import musiclib.controller.MediaControllerHolder;
import musiclib.playback.player.ExoPlayerBackend;
import musiclib.playback.player.PlayerBackend;

/**
 * A play request for a song fires onSongChanged and onLoading, passes the registered interceptors
 * (each must call proceed), then prepares the song's URL (onBuffering) and plays it (onPlayed), or
 * reports onError. A finished song fires onCompletion and the queue moves on by the repeat and
 * shuffle modes; without repeat the player stops at the end of the queue. Listeners are called on
 * the main thread, posted there, so a report arrives after the call that made it has returned.
 * getState() gives PlaybackStateCompat's states (0, STATE_NONE, is idle).
 */
public class MusicPlayerImpl implements MusicPlayer, PlayerBackend.Callback {
    public final List<PlayerListener> listeners = new CopyOnWriteArrayList<>();
    public PlayerBackend backend;
    public MediaControllerHolder controller;

    private final Context context;
    private final PlayerOptions options = new PlayerOptions();
    private final PlayerRegistry registry = new PlayerRegistry();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MediaSessionCompat session;
    private final List<SongInfo> playlist = new ArrayList<>();
    private List<Integer> shuffleOrder;
    private SongInfo currentSong;
    private int currentIndex = -1;
    private int state = PlaybackStateCompat.STATE_NONE;
    private int requestId;
    private float speed = 1f;
    private int repeatMode = PlaybackStateCompat.REPEAT_MODE_NONE;
    private int shuffleMode = PlaybackStateCompat.SHUFFLE_MODE_NONE;

    public MusicPlayerImpl(Context context, PlayerConfig config) {
        this.context = context;
        config.applyOptions(context, options);
        config.applyRegistry(context, registry);
        backend = new ExoPlayerBackend(this);
        session = new MediaSessionCompat(context, "musiclib");
        session.setCallback(new MediaSessionCompat.Callback() {
            @Override public void onPlay() { play(); }
            @Override public void onPause() { pause(); }
            @Override public void onStop() { stop(); }
            @Override public void onSeekTo(long pos) { seekTo(pos); }
            @Override public void onSkipToNext() { skipToNext(); }
            @Override public void onSkipToPrevious() { skipToPrevious(); }
            @Override public void onSetRepeatMode(int mode) { setRepeatMode(mode); }
            @Override public void onSetShuffleMode(int mode) { setShuffleMode(mode); }
            @Override public void onSetPlaybackSpeed(float speed) { setSpeed(speed); }
        });
        session.setActive(true);
        controller = new MediaControllerHolder(session);
        publishState();
    }

    public void addPlayerListener(PlayerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePlayerListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    public void addListener(PlayerListener listener) { addPlayerListener(listener); }

    public void removeListener(PlayerListener listener) { removePlayerListener(listener); }

    public SongInfo getCurrentSong() {
        return currentSong;
    }

    /** A copy of the queue, never null. */
    public List<SongInfo> getPlaylist() {
        return new ArrayList<>(playlist);
    }

    /** Replaces the queue; the current song keeps playing and keeps its place in the new order. */
    public void setPlaylist(List<SongInfo> songs) {
        playlist.clear();
        playlist.addAll(songs);
        shuffleOrder = null;
        currentIndex = playlist.indexOf(currentSong);
    }

    /** Makes songs the queue and plays the one at index (a negative index plays the first). */
    public void play(List<SongInfo> songs, int index) {
        setPlaylist(songs);
        playIndex(Math.max(index, 0));
    }

    /** Plays song: the queue entry equal to it, or else it is added to the end of the queue. */
    public void playSong(SongInfo song) {
        int index = playlist.indexOf(song);
        if (index < 0) {
            playlist.add(song);
            shuffleOrder = null;
            index = playlist.size() - 1;
        }
        playIndex(index);
    }

    public void playIndex(int index) {
        if (index >= 0 && index < playlist.size()) {
            currentIndex = index;
            request(playlist.get(index));
        }
    }

    /** Resumes a paused song, or plays the current song again, or else the first of the queue. */
    public void play() {
        if (state == PlaybackStateCompat.STATE_PAUSED) {
            backend.start();
            setState(PlaybackStateCompat.STATE_PLAYING);
            fire(PlayerListener::onPlayed);
        } else if (currentSong != null) {
            request(currentSong);
        } else {
            playIndex(0);
        }
    }

    public void pause() {
        if (state == PlaybackStateCompat.STATE_PLAYING) {
            backend.pause();
            setState(PlaybackStateCompat.STATE_PAUSED);
            fire(PlayerListener::onPaused);
        }
    }

    public void stop() {
        backend.stop();
        setState(PlaybackStateCompat.STATE_STOPPED);
        fire(PlayerListener::onStopped);
    }

    public void seekTo(long position) {
        backend.seekTo(position);
        publishState();
    }

    public void skipToNext() {
        playIndex(nextIndex(true));
    }

    public void skipToPrevious() {
        int size = playlist.size();
        if (size == 0) {
            return;
        }
        if (shuffleMode == PlaybackStateCompat.SHUFFLE_MODE_NONE) {
            playIndex(currentIndex > 0 ? currentIndex - 1 : size - 1);
        } else {
            List<Integer> order = shuffleOrder();
            int at = order.indexOf(currentIndex) - 1;
            playIndex(order.get(at >= 0 ? at : size - 1));
        }
    }

    public boolean isPlaying() {
        return state == PlaybackStateCompat.STATE_PLAYING;
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        return backend.getDuration();
    }

    public long getCurrentPosition() {
        return backend.getPosition();
    }

    public long getPosition() { return getCurrentPosition(); }

    public void setRepeatMode(int mode) {
        repeatMode = mode;
        session.setRepeatMode(mode);
    }

    public void setShuffleMode(int mode) {
        shuffleMode = mode;
        shuffleOrder = null;
        session.setShuffleMode(mode);
    }

    /** The playback speed for this song and the ones after it. */
    public void setSpeed(float speed) {
        this.speed = speed;
        backend.setSpeed(speed);
        publishState();
    }

    private void request(SongInfo song) {
        onMain(() -> {
            int id = ++requestId;
            currentSong = song;
            backend.stop();
            setState(PlaybackStateCompat.STATE_CONNECTING);
            fire(l -> l.onSongChanged(song));
            fire(l -> l.onLoading(song));
            intercept(song, id, 0);
        });
    }

    /** Runs interceptor i; its call to go on runs the next one, and after the last the song is prepared. */
    private void intercept(SongInfo song, int id, int i) {
        if (id != requestId) {
            return;
        }
        if (i < registry.interceptors.size()) {
            PlayInterceptor.Callback callback = () -> onMain(() -> intercept(song, id, i + 1));
            registry.interceptors.get(i).process(song, callback);
            return;
        }
        String url = song.getSongUrl();
        if (TextUtils.isEmpty(url)) {
            onError(-1, "empty url");
            return;
        }
        setState(PlaybackStateCompat.STATE_BUFFERING);
        fire(PlayerListener::onBuffering);
        backend.prepare(url);
    }

    @Override
    public void onPrepared() {
        backend.start();
        setState(PlaybackStateCompat.STATE_PLAYING);
        publishMetadata(currentSong);
        fire(PlayerListener::onPlayed);
    }

    @Override
    public void onCompletion() {
        fire(PlayerListener::onCompletion);
        if (repeatMode == PlaybackStateCompat.REPEAT_MODE_ONE) {
            request(currentSong);
            return;
        }
        int next = nextIndex(repeatMode == PlaybackStateCompat.REPEAT_MODE_ALL
                || repeatMode == PlaybackStateCompat.REPEAT_MODE_GROUP);
        if (next >= 0) {
            playIndex(next);
        } else {
            stop();
        }
    }

    @Override
    public void onError(int what, String extra) {
        if (ConfigHolder.logEnabled) {
            Log.w("musiclib", "play error " + what + " " + extra);
        }
        setState(PlaybackStateCompat.STATE_ERROR);
        fire(l -> l.onError(what, extra));
    }

    /** The queue index after the current one, in shuffled order when shuffle is on; -1 past the end unless wrap. */
    private int nextIndex(boolean wrap) {
        int size = playlist.size();
        if (size == 0) {
            return -1;
        }
        if (shuffleMode == PlaybackStateCompat.SHUFFLE_MODE_NONE) {
            int next = currentIndex + 1;
            return next < size ? next : wrap ? 0 : -1;
        }
        List<Integer> order = shuffleOrder();
        int at = order.indexOf(currentIndex) + 1;
        return at < size ? order.get(at) : wrap ? order.get(0) : -1;
    }

    /** A random order of the queue that starts with the current song, made again when the queue changes. */
    private List<Integer> shuffleOrder() {
        if (shuffleOrder == null || shuffleOrder.size() != playlist.size()) {
            shuffleOrder = new ArrayList<>();
            for (int i = 0; i < playlist.size(); i++) {
                shuffleOrder.add(i);
            }
            Collections.shuffle(shuffleOrder);
            if (shuffleOrder.remove((Integer) currentIndex)) {
                shuffleOrder.add(0, currentIndex);
            }
        }
        return shuffleOrder;
    }

    private void setState(int state) {
        this.state = state;
        publishState();
    }

    private void publishState() {
        session.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_STOP
                        | PlaybackStateCompat.ACTION_SEEK_TO | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                        | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                        | PlaybackStateCompat.ACTION_SET_REPEAT_MODE
                        | PlaybackStateCompat.ACTION_SET_SHUFFLE_MODE)
                .setState(state, backend.getPosition(), speed)
                .build());
    }

    /** Title, artist, album and length; the cover follows when the registered loader has it. */
    private void publishMetadata(SongInfo song) {
        MediaMetadataCompat.Builder metadata = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, song.getSongId())
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, song.getSongName())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, song.getArtist())
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, song.getAlbumName())
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, backend.getDuration());
        session.setMetadata(metadata.build());
        if (registry.coverLoader != null && !TextUtils.isEmpty(song.getSongCover())) {
            registry.coverLoader.load(context, song.getSongCover(), new CoverLoader.Callback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    if (song == currentSong) {
                        session.setMetadata(metadata
                                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap).build());
                    }
                }

                @Override
                public void onBitmapFailed(Drawable placeholder) {
                }
            });
        }
    }

    private interface Event {
        void on(PlayerListener listener);
    }

    private void fire(Event event) {
        mainHandler.post(() -> {
            for (PlayerListener listener : listeners) {
                event.on(listener);
            }
        });
    }

    private void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}

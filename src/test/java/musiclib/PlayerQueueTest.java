/*
 * Checks the music player end to end through the calls the app makes: play, pause, seek, speed,
 * skip, repeat and shuffle modes, failures, and an interceptor that holds a request. player()
 * builds the player through ConfigHolder with a single interceptor and a listener that records
 * each callback, in order, as a string in events. song() writes a silent one-second WAV file and,
 * when asked, registers it with Robolectric's shadow MediaPlayer with a 1000 ms duration. Time
 * passes only when idle advances the paused main looper, so a song completes only after 1000 ms
 * have been idled. The last test round-trips SongInfo objects through a Parcel.
 */
package musiclib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.media.session.PlaybackStateCompat;

import com.gartanex.downloadmp3.model.LocalSong;
import com.lzx.musiclibs.provider.SongInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import musiclib.config.PlayInterceptor;
import musiclib.config.PlayerConfig;
import musiclib.config.PlayerRegistry;
import musiclib.manager.MusicPlayerImpl;
import musiclib.manager.PlayerListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The player as the app's callers drive it: local WAV files played through the queue. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerQueueTest {
    /**
     * Each test gets a fresh folder, so the WAV files it writes do not carry over to other tests.
     */
    @Rule public TemporaryFolder dir = new TemporaryFolder();
    /**
     * Filled by the listener added in player(); tail reads its last entries, and clear resets it
     * between phases.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Set only when player(true) is used; calling proceed on it later lets the held request go on.
     */
    private PlayInterceptor.Callback held;

    @Test
    public void playsTheQueueByItsModes() throws IOException {
        // The interceptor proceeds at once, so play requests run straight through.
        MusicPlayerImpl player = player(false);
        List<SongInfo> songs = Arrays.asList(song("a", true), song("b", true), song("c", true));

        // Index 1 starts with "b". The expected order is a song change, loading, buffering, then
        // played.
        player.play(songs, 1);
        idle(0);
        assertEquals(Arrays.asList("changed b", "loading b", "buffering", "played"), events);
        assertTrue(player.isPlaying());
        // Comes from the 1000 ms MediaInfo that song() registers for the file.
        assertEquals(1000, player.getDuration());

        player.pause();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, player.getState());
        player.play();
        player.seekTo(400);
        // After the seek to 400, idling 100 ms moves playback to about 500 ms, which the next line
        // checks with a 100 ms tolerance.
        idle(100);
        assertEquals(500, player.getCurrentPosition(), 100); // the seek to 400, then up to 100 ms of play
        player.setSpeed(1.5f);
        // The speed is read back from the media controller's playback state, not from the player
        // itself.
        assertEquals(1.5f, player.controller.mediaController.getPlaybackState().getPlaybackSpeed(), 0f);
        // The resume added "played"; the seek and the speed change must add no event after it.
        assertEquals(Arrays.asList("paused", "played"), tail(2));

        // From "b", next gives "c"; a second next wraps to "a", and previous from "a" wraps back
        // to "c", even though repeat is off.
        player.skipToNext();
        idle(0);
        assertEquals("c", player.getCurrentSong().getSongId());
        player.skipToNext();
        idle(0);
        assertEquals("a", player.getCurrentSong().getSongId());
        player.skipToPrevious();
        idle(0);
        assertEquals("c", player.getCurrentSong().getSongId());

        // Last song, no repeat: the queue ends.
        events.clear();
        // Lets "c" run its full 1000 ms. Because "c" is the last song and repeat is off,
        // completion is followed by stop and no next song.
        idle(1000);
        assertEquals(Arrays.asList("completion", "stopped"), events);
        assertFalse(player.isPlaying());

        player.setRepeatMode(PlaybackStateCompat.REPEAT_MODE_ALL);
        assertEquals(PlaybackStateCompat.REPEAT_MODE_ALL, player.controller.mediaController.getRepeatMode());
        // Restarts "c". idle(1000) completes it, and idle(0) runs the move that wraps to "a" under
        // repeat-all.
        player.play();
        idle(1000);
        idle(0);
        assertEquals("a", player.getCurrentSong().getSongId());

        player.setRepeatMode(PlaybackStateCompat.REPEAT_MODE_ONE);
        // Under repeat-one, "a" completes and starts again instead of moving on.
        idle(1000);
        idle(0);
        assertEquals("a", player.getCurrentSong().getSongId());
        assertTrue(player.isPlaying());

        // Shuffle without repeat: every song once, then the end.
        player.setRepeatMode(PlaybackStateCompat.REPEAT_MODE_NONE);
        player.setShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_ALL);
        assertEquals(PlaybackStateCompat.SHUFFLE_MODE_ALL, player.controller.mediaController.getShuffleMode());
        events.clear();
        // Records the current song, then plays it through. After three rounds each song must have
        // appeared once. The list is sorted because the shuffle order is random.
        List<String> played = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            played.add(player.getCurrentSong().getSongId());
            idle(1000);
            idle(0);
        }
        played.sort(null);
        assertEquals(Arrays.asList("a", "b", "c"), played);
        // With repeat off, the queue must stop after the third song.
        assertEquals("stopped", tail(1).get(0));
    }

    @Test
    public void aFailingSourceIsReported() throws IOException {
        MusicPlayerImpl player = player(false);
        // The file exists but was never registered with the shadow MediaPlayer, so playing it
        // fails once the looper runs and an error event is expected.
        player.playSong(song("bad", false));
        idle(0);
        assertEquals("error", tail(1).get(0));
        // A SongInfo with no fields set is reported as an error without idling.
        player.playSong(new SongInfo());
        assertEquals("error", tail(1).get(0));
        // Both failing songs are still counted in the playlist.
        assertEquals(2, player.getPlaylist().size());
    }

    @Test
    public void anInterceptorThatDoesNotGoOnStopsTheRequest() throws IOException {
        // The interceptor stores its callback instead of proceeding, so the request stops after
        // the change and loading events and nothing plays.
        MusicPlayerImpl player = player(true);
        player.play(Arrays.asList(song("a", true)), -1);
        idle(0);
        assertEquals(Arrays.asList("changed a", "loading a"), events);
        assertFalse(player.isPlaying());

        // proceed is called on another thread and joined; the following idle(0) is needed for its
        // buffering and played events to reach the listener.
        Thread thread = new Thread(held::proceed);
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle(0);
        assertEquals(Arrays.asList("buffering", "played"), tail(2));
    }

    @Test
    public void aParcelledSongIsTheSameSong() throws IOException {
        SongInfo song = song("a", false);
        Bundle bundle = new Bundle();
        // A plain SongInfo is placed ahead of the LocalSong, so the list holds two kinds of object
        // that both go through the Parcel.
        bundle.putParcelableArrayList("songs", new ArrayList<>(Arrays.asList(new SongInfo(), song)));
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        // Rewinds the parcel; without this, reading would start at the end of what was written.
        parcel.setDataPosition(0);
        List<SongInfo> copies = Bundle.CREATOR.createFromParcel(parcel).getParcelableArrayList("songs");
        // The copy at index 1 must equal the original, and the plain SongInfo at index 0 must not.
        assertEquals(1, copies.indexOf(song));
        assertTrue(copies.get(1) instanceof LocalSong);
        // s() on the copy must return what getSongUrl() returned on the original.
        assertEquals(song.getSongUrl(), copies.get(1).s());
    }

    /**
     * Each call initialises ConfigHolder with a config that adds one interceptor to the registry.
     * With holding set, the interceptor stores the callback in held; otherwise it proceeds at
     * once. The player is then taken from ConfigHolder and given a listener that appends one
     * string per callback to events.
     */
    private MusicPlayerImpl player(boolean holding) {
        Context context = RuntimeEnvironment.getApplication();
        ConfigHolder.init(context, new PlayerConfig() {
            @Override
            public void applyRegistry(Context context, PlayerRegistry registry) {
                registry.interceptors.add((song, callback) -> {
                    if (holding) {
                        held = callback;
                    } else {
                        callback.proceed();
                    }
                });
            }
        });
        MusicPlayerImpl player = (MusicPlayerImpl) ConfigHolder.getPlayer();
        player.addPlayerListener(new PlayerListener() {
            @Override public void onSongChanged(SongInfo song) { events.add("changed " + song.getSongId()); }
            @Override public void onLoading(SongInfo song) { events.add("loading " + song.getSongId()); }
            @Override public void onBuffering() { events.add("buffering"); }
            @Override public void onPlayed() { events.add("played"); }
            @Override public void onPaused() { events.add("paused"); }
            @Override public void onStopped() { events.add("stopped"); }
            @Override public void onCompletion() { events.add("completion"); }
            @Override public void onError(int what, String extra) { events.add("error"); }
        });
        return player;
    }

    /** A one-second mono 8 kHz WAV file; only registered files are known to the shadow MediaPlayer. */
    private SongInfo song(String id, boolean registered) throws IOException {
        // The header is the standard 44-byte PCM WAV header: RIFF size 36 + 16000, a 16-byte fmt
        // chunk, format 1, one channel, 8000 Hz, byte rate 16000 (8000 × 1 channel × 2 bytes),
        // block align 2, 16 bits, then a data chunk of 16000 bytes. The samples stay zero, so the
        // file is 44 + 16000 = 16044 bytes of silence.
        File file = dir.newFile(id + ".wav");
        int samples = 8000;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav.array());
        }
        // Only a registered path gets a 1000 ms duration with no preparation delay; an
        // unregistered one is unknown to the shadow MediaPlayer, which is how the "bad" song
        // fails.
        if (registered) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        SongInfo song = new LocalSong();
        song.k(id);
        song.l("Song " + id);
        song.m(file.getPath());
        return song;
    }

    /**
     * Advances the paused main looper's clock by millis and runs every task that falls due;
     * idle(0) runs only what is due now.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A view of the last count events; it fails when fewer than count events have been recorded.
     */
    private List<String> tail(int count) {
        return events.subList(events.size() - count, events.size());
    }
}

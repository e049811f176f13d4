/*
 * Tests the MV screen against a local HttpServer. It serves a fixed 50,000-byte video at /mv.mp4
 * and a /watch page that embeds that video or, for v=lost, has none. ShadowMediaPlayer reports
 * every source as 5000 ms long, with a prepare delay read from the delay field, so a test can hold
 * the loading state. Screens open from real entry points, such as the downloads tab or the
 * player's MV button, or through open(song), which builds MainActivity and follows the intent
 * MusicMVsActivity.start queues. setUp clears the static proxyServer and tearDown resets the
 * static isVisible, so neither carries into the next test.
 */
package com.gartanex.downloadmp3.ui.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.database.Cursor;
import android.graphics.*;
import android.graphics.drawable.*;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.widget.SeekBar;

import androidx.viewpager.widget.ViewPager;

import app.music.provider.*;
import app.ui.adapter.MainPagerAdapter;
import app.ui.list.SongListFragment;
import cache.StringCache;

import com.gartanex.downloadmp3.*;
import com.gartanex.downloadmp3.model.LocalSong;
import com.lzx.musiclibs.provider.SongInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import musiclib.ConfigHolder;
import musiclib.manager.MusicPlayerImpl;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The MV screen's jobs, opened from the downloads tab, the player's MV button and MusicMVsActivity.start. */
@RunWith(RobolectricTestRunner.class)
public class MvJobsTest {
    private final MusicApp app = (MusicApp) RuntimeEnvironment.getApplication();
    private final MusicPlayerImpl player = (MusicPlayerImpl) ConfigHolder.getPlayer();
    /**
     * All zero bytes; served by the server and also written as the content of every file() call.
     */
    private final byte[] video = new byte[50_000];
    private HttpServer server;
    private String host, mvUrl;
    /**
     * Read by the provider lambda when a source is prepared, so a test sets it before opening a
     * screen.
     */
    private int delay;

    @Before
    public void setUp() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, delay));
        MusicUtils.proxyServer = null;
        // Port 0 lets the system pick a free port; host is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/mv.mp4", exchange -> {
            exchange.sendResponseHeaders(200, video.length);
            exchange.getResponseBody().write(video);
            exchange.close();
        });
        server.createContext("/watch", exchange -> {
            byte[] page = (exchange.getRequestURI().getQuery().equals("v=lost") ? "<p>Gone</p>"
                    : "<video><source src='/mv.mp4' type='video/mp4'></video>").getBytes();
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        host = "http://127.0.0.1:" + server.getAddress().getPort();
        mvUrl = host + "/mv.mp4";
    }

    @After
    public void tearDown() {
        server.stop(0);
        MusicMVsActivity.isVisible = false;
    }

    @Test
    public void job1DownloadedMvFromTheDownloadsTab() throws Exception {
        // An audio song is playing first, so the test can show that opening a video pauses it.
        player.play(Arrays.asList(song("a", "Audio", false)), 0);
        idle(0);
        File cover = file("cover.png");
        // A 40x40 cover; the blurred art is expected to be 10 pixels wide.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0, new FileOutputStream(cover));
        ContentValues row = new ContentValues();
        // Column and value pairs; is_mv 1 makes the downloads row open the MV screen when clicked.
        String[] values = {"id", "v1", "path", file("v1.mp4").getPath(), "title", "My Video", "artistName", "Me", "image", cover.getPath(), "is_mv", "1"};
        for (int i = 0; i < values.length; i += 2) row.put(values[i], values[i + 1]);
        app.getContentResolver().insert(DownloadedTable.contentUri, row);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = main.findViewById(R.id.view_pager);
        pager.setCurrentItem(1);
        var list = ((SongListFragment) ((MainPagerAdapter) pager.getAdapter()).getItem(1)).songRecycler;
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();

        MusicMVsActivity mv = open(shadowOf(main).getNextStartedActivity()).get();
        assertFalse(player.isPlaying());
        assertEquals("My Video", mv.titleText.getText().toString());
        assertEquals("Me", mv.artistText.getText().toString());
        // the cover, blurred at a quarter size
        waitFor(() -> mv.albumArt.getDrawable() instanceof BitmapDrawable b && b.getBitmap().getWidth() == 10);
        assertTrue(mv.videoView.isPlaying());
        // A downloaded video plays straight from its stored path.
        assertEquals(source(row.getAsString("path")), shadowOf(media(mv)).getDataSource());
    }

    @Test
    public void job1StreamedMvViaProxyThenKeptFile() throws Exception {
        MusicMVsActivity mv = openStreamed();
        String proxied = "http://127.0.0.1:" + MusicUtils.proxyServer.port + "/" + URLEncoder.encode(mvUrl, "utf-8");
        assertEquals(source(proxied), shadowOf(media(mv)).getDataSource());
        assertTrue(mv.toolbar.getMenu().findItem(R.id.download).isVisible());

        File kept = MusicUtils.proxyServer.getCacheFile(mvUrl);
        kept.getParentFile().mkdirs();
        Files.write(kept.toPath(), video);
        var again = open(mv.currentSong).get();
        waitFor(() -> again.videoView.isPlaying());
        assertEquals(source("file://" + kept), shadowOf(media(again)).getDataSource());
    }

    @Test
    public void job2And6StatesPlayPauseSeekAndLifecycle() throws Exception {
        // A 500 ms prepare delay keeps the loading view up and play/pause unclickable until that
        // time passes.
        delay = 500;
        var c = open(song("v1", "One", true));
        MusicMVsActivity mv = c.get();
        assertTrue(mv.loadingView.isShown() && !mv.playPauseView.isClickable());
        idle(500);
        assertTrue(!mv.loadingView.isShown() && mv.playPauseView.isClickable());
        mv.playPauseView.performClick();
        assertFalse(mv.videoView.isPlaying() || mv.playPauseView.isPlaying());
        mv.playPauseView.performClick();
        assertTrue(mv.videoView.isPlaying() && mv.playPauseView.isPlaying());
        // After 2000 ms of a 5000 ms video, the bar reads 40, so it runs 0 to 100; dragging it to
        // 80 then seeks to 4000 ms.
        idle(2000);
        assertEquals("00:02", mv.positionText.getText().toString());
        assertEquals("00:05", mv.durationText.getText().toString());
        assertEquals(40, mv.seekBar.getProgress());

        SeekBar bar = mv.seekBar;
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        bar.setProgress(80);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle(0);
        assertEquals(4000, mv.videoView.getCurrentPosition());

        // Kept before destroy: pause clears isVisible and pauses the video, resume restores both,
        // and destroy releases the player to END.
        MediaPlayer media = media(mv);
        c.pause();
        assertFalse(MusicMVsActivity.isVisible || mv.videoView.isPlaying());
        c.resume();
        assertTrue(MusicMVsActivity.isVisible && mv.videoView.isPlaying());
        mv.onBackPressed();
        assertTrue(mv.isFinishing());
        c.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(media).getState());
    }

    @Test
    public void job3PlayModeNextAndPrevious() throws Exception {
        List<SongInfo> queue = new ArrayList<>();
        // Three videos around one audio song a.
        for (String id : new String[]{"v1", "a", "v2", "v3"}) queue.add(song(id, "Song " + id, !id.equals("a")));
        player.setPlaylist(queue);
        MusicMVsActivity mv = open(queue.get(0)).get();
        idle(0);
        // Each click cycles the play mode and returns its toast: repeat one, which loops the media
        // and is read back by a newly opened screen, then shuffle, then play in order.
        assertEquals("Repeat one", click(mv.playModeButton));
        assertTrue(media(mv).isLooping());
        assertTrue(media(open(queue.get(0)).get()).isLooping()); // read back
        assertEquals("Shuffle", click(mv.playModeButton));
        assertEquals("Play in order", click(mv.playModeButton));
        assertFalse(media(mv).isLooping());

        // At v1 there is no previous song; next skips audio a to v2, the video ending after 5000
        // ms advances to v3, and at v3 there is no next.
        assertEquals("No previous song", click(mv.previousButton));
        click(mv.nextButton);
        assertEquals("Song v2", mv.titleText.getText().toString());
        idle(5000); // the video ends
        assertEquals("Song v3", mv.titleText.getText().toString());
        assertEquals("No next song", click(mv.nextButton));
    }

    @Test
    public void job4BackToMusic() throws Exception {
        SongInfo song = song("v1", "One", true);
        var c = open(song);
        idle(1500);
        // Back-to-music finishes the MV screen and, once it is destroyed, plays the same song as
        // audio with a toast.
        c.get().findViewById(R.id.backtomusic_button).performClick();
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        idle(0);
        assertEquals(song, player.getCurrentSong());
        assertTrue(player.isPlaying());
        assertEquals("Switched to audio", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void job5DownloadShareAddToPlaylist() throws Exception {
        MusicMVsActivity mv = openStreamed();
        var menu = mv.toolbar.getMenu();
        menu.performIdentifierAction(R.id.download, 0);
        // One-element array so the polling lambda can hand the downloaded path back out.
        String[] path = new String[1];
        waitFor(() -> {
            // Done once a downloads row for s1 marked is_mv exists and its file holds every video
            // byte.
            try (Cursor rows = app.getContentResolver().query(DownloadedTable.contentUri, null, "id = ? and is_mv = 1", new String[]{"s1"}, null)) {
                return rows.moveToFirst() && new File(path[0] = rows.getString(rows.getColumnIndex("path"))).length() == video.length;
            }
        });
        menu.performIdentifierAction(R.id.shareButton, 0);
        Intent share = shadowOf(mv).getNextStartedActivity();
        // The share chooser wraps text containing the song's title.
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).contains("Streamed"));
        menu.performIdentifierAction(R.id.addToPlaylist, 0);
        idle(0);
        assertNotNull(mv.getSupportFragmentManager().findFragmentByTag("AddToPlaylist"));

        // opened again, it plays the downloaded file
        var again = open(mv.currentSong).get();
        idle(0);
        // Reopened after download, the screen plays the downloaded file.
        assertEquals(source(path[0]), shadowOf(media(again)).getDataSource());
    }

    @Test
    public void noStreamUrlShowsErrorAndRetry() throws Exception {
        SongInfo song = song("s2", "Lost", false);
        // No media path, and a page with no video, so no stream can be found.
        song.m(null);
        song.p(host + "/watch?v=lost"); // a page without media
        MusicMVsActivity mv = open(song).get();
        View error = mv.videoController.errorView;
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertFalse(mv.playPauseView.isPlaying() || mv.loadingView.isShown());
        // Storing mvUrl in StringCache under the key from song.v() gives retry a stream address;
        // the error view then hides.
        StringCache.get(app).put(song.v(), mvUrl);
        mv.videoController.retryButton.performClick();
        waitFor(() -> mv.videoView.isPlaying());
        assertEquals(View.GONE, error.getVisibility());
    }

    /** A playing search result whose page has a video, opened by the player's MV button. */
    private MusicMVsActivity openStreamed() throws Exception {
        // A search-result song that plays as audio first; its page embeds the video.
        SongInfo song = song("s1", "Streamed", false);
        song.p(host + "/watch?v=s1");
        player.play(Arrays.asList(song), 0);
        idle(0);
        PlayeringActivity playing = Robolectric.setupActivity(PlayeringActivity.class);
        idle(0);
        playing.findViewById(R.id.player_mv_btn).performClick();
        MusicMVsActivity mv = open(shadowOf(playing).getNextStartedActivity()).get();
        waitFor(() -> mv.videoView.isPlaying());
        return mv;
    }

    /**
     * Clicks, runs the looper, and returns the latest toast text, or null if none was shown.
     */
    private static String click(View view) {
        view.performClick();
        idle(0);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * A fresh MainActivity serves as the context for start, and its queued intent builds the
     * screen.
     */
    private ActivityController<MusicMVsActivity> open(SongInfo song) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        MusicMVsActivity.start(main, song);
        return open(shadowOf(main).getNextStartedActivity());
    }

    private static ActivityController<MusicMVsActivity> open(Intent intent) {
        return Robolectric.buildActivity(MusicMVsActivity.class, intent).setup();
    }

    /** An MV file, or a streamed song; "a..." ids are audio. */
    private SongInfo song(String id, String title, boolean mv) throws Exception {
        // MV items are LocalSong instances; each song's file holds the video bytes, and ids
        // starting with "a" get an empty n value while the rest get the fixed source string.
        SongInfo song = mv ? new LocalSong() : new SongInfo();
        song.k(id);
        song.l(title);
        song.m(file(id).getPath());
        song.a(mv);
        song.n(id.startsWith("a") ? "" : "video_ymic_music");
        return song;
    }

    private File file(String name) throws Exception {
        // Writes the video bytes to the app's files folder, replacing any earlier file of that
        // name.
        return Files.write(new File(app.getFilesDir(), name).toPath(), video).toFile();
    }

    /**
     * A DataSource built the same way the player receives it, so the two compare equal.
     */
    private DataSource source(String url) {
        return DataSource.toDataSource(app, Uri.parse(url));
    }

    private static MediaPlayer media(MusicMVsActivity mv) {
        // The VideoView's private media player, read so its shadow can be checked.
        return ReflectionHelpers.getField(mv.videoView, "mediaPlayer");
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Polls as in the other tests: up to 500 rounds of a real 20 ms sleep plus 10 ms of looper
     * time, then asserts.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(10);
        }
        assertTrue(done.getAsBoolean());
    }
}

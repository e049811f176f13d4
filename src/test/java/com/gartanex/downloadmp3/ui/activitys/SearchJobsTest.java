/*
 * Drives the search screen, its suggestion box, the result list with its options sheet,
 * SongFetcher and AppConfig under Robolectric against an HttpServer on 127.0.0.1. The server
 * records every request URI in requests and answers from the mutable fields suggestions, config
 * and status, or from page(), which builds small result and stream pages. startServer points
 * AndroidNetworking.hostOverride at the server, so assertions can check the exact paths and
 * queries the app asked for. Background work is awaited by polling with await() while idling the
 * main looper, or by drainWork() behind the work handler. held together with release lets a test
 * pause one chosen request and look at the state in between.
 */
package com.gartanex.downloadmp3.ui.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.music.provider.DownloadedTable;
import app.music.provider.MusicUtils;
import app.music.search.AppConfig;
import app.music.search.SongFetcher;
import app.song.dialog.SongOptionsSheet;
import cache.StringCache;
import com.androidnetworking.AndroidNetworking;
import com.async.task.TaskExecutor;
import com.gartanex.downloadmp3.MusicApp;
import com.gartanex.downloadmp3.R;
import com.lzx.musiclibs.provider.SongInfo;
import com.grack.nanojson.JsonParser;
import com.music.app.ui.fragment.SearchResultFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.schabi.newpipe.extractor.MediaFormat;
import org.schabi.newpipe.extractor.exceptions.ParsingException;
import org.schabi.newpipe.extractor.stream.AudioStream;
import org.schabi.newpipe.extractor.stream.VideoStream;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import musiclib.ConfigHolder;
import musiclib.manager.MusicPlayerImpl;
import okhttp3.HttpUrl;

/** Search, suggestions, SongFetcher and the remote config, each served by a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    /**
     * Created and started in startServer on a free port, and stopped in stopServer after each
     * test.
     */
    private HttpServer server;
    /**
     * The app's shared player; tests read isPlaying and getCurrentSong from it after pressing
     * sheet buttons.
     */
    private final MusicPlayerImpl player = (MusicPlayerImpl) ConfigHolder.getPlayer();
    /**
     * Filled from the server's pool threads and read on the test thread, hence a copy-on-write
     * list. Entries are raw request URIs with their query strings, such as "/search?q=abc+2".
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Status code sent with every response, whatever the body; volatile so the server threads see
     * a value the test thread changes.
     */
    private volatile int status = 200;
    /**
     * Body for every /complete/search request: the query, then the array of suggestions. Tests
     * swap it for malformed JSON or pair it with status 500.
     */
    private volatile String suggestions = "[\"abc\",[\"abc 1\",\"abc 2\"]]";
    private volatile String config = "{}";
    /** The one request that waits for release. */
    private volatile String held;
    /**
     * One-shot latch: once counted down, in a test or in stopServer, later held requests pass
     * straight through.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; host() and hostOverride read the real one back
        // from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            requests.add(uri);
            // Blocks before anything is written, so the client has sent the request but gets no
            // answer until the test counts release down.
            if (uri.equals(held)) {
                try {
                    release.await();
                } catch (InterruptedException ignored) {
                }
            }
            // Suggestion paths get suggestions, the exact path /config.json gets config, and every
            // other path is answered by page(uri).
            byte[] body = (uri.startsWith("/complete/search") ? suggestions
                    : uri.equals("/config.json") ? config : page(uri)).getBytes("UTF-8");
            // The length is the byte count of the UTF-8 body, and the body is sent even when
            // status is 500.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // With a cached pool a held request ties up only its own thread while other requests are
        // still served; without an executor, HttpServer handles every exchange on its single
        // dispatch thread.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        // Every media source reports a 5000 ms duration and a zero preparation delay, so the
        // shadow player can prepare and play the served .wav URLs.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Sends the app's network calls to this server, which is why request assertions use bare
        // paths.
        AndroidNetworking.hostOverride = HttpUrl.get("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        // hostOverride is static, so it is cleared here; otherwise the next test would still point
        // at a stopped server, or at port 1 after songFetcherReadsResultPagesAndStreamPages.
        AndroidNetworking.hostOverride = null;
        // Frees any handler still waiting on the latch, so stop(0) does not leave a pool thread
        // blocked.
        release.countDown();
        server.stop(0);
    }

    /**
     * A search gives songs 1-3 and a next page with 4-5 ("nothing..." gives none); the stream page
     * of song 5, "none", has no media, the others an audio file, "both" a video too.
     */
    private static String page(String uri) {
        // Example: "/search?q=online" gets a rel=next link to "/search?q=online&page=2" plus songs
        // 1 to 3; that second URI ends with "&page=2", so it gets songs 4 and 5 and no next link.
        // "nothing" queries fall through and get "<html></html>".
        if (uri.startsWith("/search?q=") && !uri.startsWith("/search?q=nothing")) {
            boolean first = !uri.endsWith("&page=2");
            StringBuilder html = new StringBuilder(first ? "<a rel=next href='" + uri + "&page=2'>More</a>" : "");
            for (int i = first ? 1 : 4; i <= (first ? 3 : 5); i++) {
                // Song 5 links to /watch?v=none, whose stream page has no media; songs 1 to 4 link
                // to pages with one .wav source.
                html.append("<a href='/watch?v=").append(i == 5 ? "none" : i).append("' data-uploader='Uploader ")
                        .append(i).append("'><img src='/").append(i).append(".png'>Song ").append(i).append("</a>");
            }
            return html.toString();
        }
        // substring(9) strips "/watch?v=", so "/watch?v=3" gives "3" and a page whose source is
        // "/3.wav". Any other path, including "/3.wav" itself, becomes "none" and is answered with
        // the 13-character "<html></html>".
        String v = uri.startsWith("/watch?v=") ? uri.substring(9) : "none";
        return v.equals("none") ? "<html></html>" : "<audio><source src='/" + v + ".wav' type='audio/wav'></audio>"
                + (v.equals("both") ? "<audio src='/b.mp3' type='audio/mpeg'></audio><video><source src='/b.mp4' type='video/mp4'></video>" : "");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 times with 10 ms sleeps, about five seconds plus idle time, and idles
        // the main looper each round so callbacks posted from worker threads run. It returns
        // quietly on timeout, leaving the failure to the caller's next assertion.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle flushes UI work posted by whatever made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the work handler has run what was queued before. */
    private static void drainWork() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The handler runs messages in posting order, so when this runnable runs, everything
        // posted earlier has finished. The idle that follows then delivers the results those tasks
        // posted back to the main thread.
        TaskExecutor.getWorkHandler().post(done::countDown);
        done.await();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity home() {
        // setup() takes the activity through create, start and resume; the idle runs the UI work
        // those steps posted.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static ActivityController<SearchActivity> open(MainActivity from) {
        // Builds the search screen from the intent MainActivity last started, so it receives
        // whatever extras that start call put there, such as the query.
        return Robolectric.buildActivity(SearchActivity.class, shadowOf(from).getNextStartedActivity()).setup();
    }

    private static String rows(Cursor c) {
        StringBuilder out = new StringBuilder();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            // Joins the suggestion column of each row with a trailing ';', so two rows give "abc
            // 1;abc 2;" and an empty cursor gives "".
            out.append(c.getString(c.getColumnIndexOrThrow("suggestion"))).append(';');
        }
        return out.toString();
    }

    @Test
    public void typingInTheHomeSearchShowsSuggestions() throws Exception {
        MainActivity main = home();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The toolbar's search action starts SearchActivity, and open() picks up that intent.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_home_search, 0));
        SearchActivity search = open(main).get();
        EditText box = search.findViewById(androidx.appcompat.R.id.search_src_text);
        box.setText("abc");
        // The default suggestions body carries two entries, so a count of two means the fetch has
        // reached the adapter.
        await(() -> search.suggestionsAdapter.getCount() == 2);

        assertTrue(requests.contains("/complete/search?client=firefox&hl=fr&q=abc"));
        View row = search.suggestionsAdapter.getView(1, null, null);
        assertEquals("abc 2", ((TextView) row.findViewById(2131296937)).getText().toString());
        // Suggestions are also stored in SuggestionTable, in the order they were served.
        try (Cursor stored = main.getContentResolver().query(
                app.music.provider.SuggestionTable.contentUri, null, null, null, null)) {
            assertEquals("abc 1;abc 2;", rows(stored));
        }
        ((AutoCompleteTextView) box).getOnItemClickListener().onItemClick(null, null, 1, 0);
        // Five songs means both result pages were loaded, three from the first and two from the
        // second.
        await(() -> search.searchFragment.songs.size() == 5);
        assertEquals("abc 2", search.searchFragment.query);
        assertTrue(requests.contains("/search?q=abc+2"));
    }

    @Test
    public void typingAgainDropsThePendingFetchAndABadAnswerKeepsTheList() throws Exception {
        MainActivity main = home();
        SearchActivity.start(main);
        SearchActivity search = open(main).get();
        // This local latch shadows the field. Blocking the work handler with it makes both
        // setQuery calls queue before any fetch can run, and after the release only "abc" is
        // requested, never "ab".
        CountDownLatch release = new CountDownLatch(1);
        TaskExecutor.getWorkHandler().post(() -> {
            try {
                release.await();
            } catch (InterruptedException ignored) {
            }
        });
        search.searchView.setQuery("ab", false);
        search.searchView.setQuery("abc", false);
        release.countDown();
        drainWork();
        assertEquals("abc 1;abc 2;", rows(search.suggestionsAdapter.getCursor()));
        assertFalse(requests.contains("/complete/search?client=firefox&hl=fr&q=ab"));

        // First a 200 whose body is not an array, then a 500 with a well-formed body. Each time
        // the request is sent, yet the cursor keeps the earlier "abc" rows.
        for (int code : new int[]{200, 500}) {
            suggestions = code == 200 ? "{\"not\":\"an array\"}" : "[\"x\",[\"x 1\"]]";
            status = code;
            search.searchView.setQuery("q" + code, false);
            drainWork();
            assertTrue(requests.contains("/complete/search?client=firefox&hl=fr&q=q" + code));
            assertEquals("abc 1;abc 2;", rows(search.suggestionsAdapter.getCursor()));
        }
    }

    @Test
    public void submittingSearchesTheLocalServerAndLeavingShowsNoAd() throws Exception {
        MainActivity main = home();
        // "nothing here" gets a page without results, so the fragment shows its empty text and
        // hides the progress bar.
        SearchActivity.startWithQuery(main, "nothing here");
        ActivityController<SearchActivity> controller = open(main);
        await(() -> requests.contains("/search?q=nothing+here"));
        await(() -> controller.get().searchFragment.emptyText.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, controller.get().searchFragment.progressBar.getVisibility());

        SearchActivity search = controller.get();
        EditText box = search.findViewById(androidx.appcompat.R.id.search_src_text);
        InputMethodManager keyboard = (InputMethodManager) search.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        // Submitting an empty query leaves the previous query in place.
        search.onQueryTextSubmit("");
        assertEquals("nothing here", search.searchFragment.query);
        keyboard.showSoftInput(box, 0);
        box.setText("second");
        // The editor's search action runs the new query, and afterwards the search view is not
        // focusable and the soft keyboard is hidden.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> requests.contains("/search?q=second"));
        assertFalse(search.searchView.isFocusable());
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        // Clearing first means the next wait can only pass on a request sent again after the
        // recreate.
        requests.clear();
        controller.recreate();
        await(() -> requests.contains("/search?q=second"));
        // The second argument submits, so setting the query also runs the search.
        controller.get().searchView.setQuery("third", true);
        await(() -> requests.contains("/search?q=third"));
        assertEquals("third", controller.get().searchFragment.query);

        controller.get().finish();
        controller.pause().stop().destroy();
        // Finishing and destroying the search screen must start no further activity from the
        // application.
        assertNull(shadowOf((MusicApp) main.getApplication()).getNextStartedActivity());
    }

    @Test
    public void resultsComePageByPageAndTheirSheetPlaysThem() throws Exception {
        // Holding the second page lets the test see exactly three rows while that request is still
        // open.
        held = "/search?q=online&page=2";
        SearchResultFragment results = results();
        await(() -> results.resultList.getChildCount() == 3 && requests.contains(held));
        assertEquals("Song 2|Uploader 2", row(results, 1));
        release.countDown();
        await(() -> results.resultList.getChildCount() == 5);
        assertEquals("Song 5|Uploader 5", row(results, 4));
        // The pause and idle give the list time to ask for a third page, and the count of two
        // shows it did not, because page 2 has no next link.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, requests.stream().filter(uri -> uri.startsWith("/search")).count());

        // Row 1 is Song 2, so Play must start host/2.wav.
        sheet(results, 1, R.id.play);
        await(() -> player.isPlaying());
        assertEquals(host() + "/2.wav", player.getCurrentSong().getSongUrl());
        assertEquals("Song 2", player.getCurrentSong().getSongName());
        // Adding Song 3 to the queue still ends with it playing, from host/3.wav.
        sheet(results, 2, R.id.add_queue);
        await(() -> player.isPlaying() && "Song 3".equals(player.getCurrentSong().getSongName()));
        assertEquals(host() + "/3.wav", player.getCurrentSong().getSongUrl());
    }

    @Test
    public void aStreamPageWithoutMediaEndsInTheSheetsToastOrThePlayersMessage() throws Exception {
        SearchResultFragment results = results();
        await(() -> results.resultList.getChildCount() == 5);
        // Row 4 is Song 5, whose stream page has no media. Play leaves the player stopped and
        // shows the no_permission toast.
        sheet(results, 4, R.id.play);
        await(() -> MusicApp.instance.getString(R.string.no_permission).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(player.isPlaying());
        // Adding to the queue instead makes Song 5 the current song and shows the loadfailed
        // toast.
        sheet(results, 4, R.id.add_queue);
        await(() -> MusicApp.instance.getString(R.string.loadfailed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Song 5", player.getCurrentSong().getSongName());
    }

    @Test
    public void favouritingAnOnlineSongStillResolvingDownloadsIt() throws Exception {
        // Holding Song 3's stream page makes the favourite tap land while its URL is still being
        // resolved.
        held = "/watch?v=3";
        SearchResultFragment results = results();
        await(() -> results.resultList.getChildCount() == 5);
        sheet(results, 2, R.id.add_queue);
        await(() -> requests.contains(held));
        PlayeringActivity playing = Robolectric.setupActivity(PlayeringActivity.class);
        playing.playerFragment.toolbar.getMenu().performIdentifierAction(R.id.action_favorite, 0);
        release.countDown();
        String[] path = new String[1];
        await(() -> {
            try (Cursor c = MusicApp.instance.getContentResolver().query(DownloadedTable.contentUri, null, "title = 'Song 3'", null, null)) {
                // The downloaded file comes from "/3.wav", which page() answers with
                // "<html></html>", so a length of 13 shows the whole body was saved. path[0] keeps
                // the stored path.
                return c.moveToFirst() && new File(path[0] = c.getString(c.getColumnIndex("path"))).length() == 13;
            }
        });
        // The favourite is keyed by the song's page URL on this server.
        await(() -> MusicUtils.isFavorite(host() + "/watch?v=3"));
    }

    private SearchResultFragment results() {
        // Grants READ_EXTERNAL_STORAGE before the screens start.
        shadowOf((MusicApp) MusicApp.instance).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = home();
        // The query "online" makes the first request "/search?q=online".
        SearchActivity.startWithQuery(main, "online");
        return open(main).get().searchFragment;
    }

    private static String row(SearchResultFragment results, int position) {
        View row = results.resultList.getChildAt(position);
        return ((TextView) row.findViewById(R.id.search_title)).getText() + "|"
                + ((TextView) row.findViewById(R.id.search_artist)).getText();
    }

    /** Taps the row, then the button of the options sheet that opens. */
    private static void sheet(SearchResultFragment results, int position, int button) {
        results.resultList.getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is looked up by its class name as tag. Its title must match the tapped row's
        // title before the button is pressed.
        SongOptionsSheet sheet = (SongOptionsSheet) results.getParentFragmentManager()
                .findFragmentByTag(SongOptionsSheet.class.getName());
        assertEquals(((TextView) results.resultList.getChildAt(position).findViewById(R.id.search_title)).getText(),
                ((TextView) sheet.rootView.findViewById(R.id.song_title)).getText());
        sheet.rootView.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Test
    public void resumeFetchesTheRemoteConfigThatAppConfigReads() throws Exception {
        // Both flags are served as false; the lyrics flag is left out of the body.
        config = "{\"ad_enabled\":false,\"video_enabled\":false}";
        MainActivity main = home();
        SearchActivity.start(main);
        ActivityController<SearchActivity> controller = open(main);
        // Waits until the fetched config has turned ads off. Lyrics stays enabled because the body
        // does not mention it.
        await(() -> !AppConfig.getInstance().isAdEnabled());
        assertTrue(requests.contains("/config.json"));
        assertFalse(AppConfig.getInstance().isVideoEnabled());
        assertTrue(AppConfig.getInstance().isLyricsEnabled());

        requests.clear();
        // A quick pause and resume must not fetch again; the 300 ms sleep gives any such request
        // time to show up in requests.
        controller.pause().resume();
        Thread.sleep(300);
        assertFalse(requests.contains("/config.json"));
    }

    @Test
    public void songFetcherReadsResultPagesAndStreamPages() throws Throwable {
        // searchSongs returns null here, before any page search has run.
        assertNull(SongFetcher.searchSongs());
        SongFetcher.searchSession = null;
        SongInfo first = SongFetcher.searchSongsPage("a b").get(0);
        // After page one the session holds the next-page URL that page() wrote into the rel=next
        // link.
        assertEquals(host() + "/search?q=a+b&page=2", SongFetcher.searchSession.getUrl());
        // The first song's title, uploader and the three accessors r, p and q give the values
        // listed, all rooted at this server.
        assertEquals(Arrays.asList("Song 1", "Uploader 1", host() + "/1.png", host() + "/watch?v=1", host() + "/watch?v=1"),
                Arrays.asList(first.r(), first.getUploader(), first.p(), first.q(), first.v()));
        // The second page has two songs, and because it has no next link the session is cleared.
        assertEquals(2, SongFetcher.searchSongsPage("a b").size());
        assertNull(SongFetcher.searchSession);

        // Although the URL names a public host, the stream page is read from this server, as the
        // expected URLs show.
        String both = "https://www.youtube.com/watch?v=both";
        Pair<List<AudioStream>, List<VideoStream>> streams = SongFetcher.getStreams(both);
        // page("/watch?v=both") lists a .wav source, an .mp3 source and an .mp4 video, which give
        // formats null, MP3 and MPEG_4.
        assertEquals(Arrays.asList(null, MediaFormat.MP3, MediaFormat.MPEG_4), Arrays.asList(
                streams.first.get(0).getFormat(), streams.first.get(1).getFormat(), streams.second.get(0).getFormat()));
        assertEquals(host() + "/both.wav", SongFetcher.firstSearchName(both));
        // With a video present, getSongUrl returns the .mp4 URL, while firstSearchName returns the
        // first audio URL.
        assertEquals(host() + "/b.mp4", SongFetcher.getSongUrl(both));
        // Song 7's page has audio only, so the video list is null.
        assertNull(SongFetcher.getStreams("https://www.youtube.com/watch?v=7").second);
        String none = "https://www.youtube.com/watch?v=none";
        // All three calls throw ParsingException on a page without media, while getSongUrl returns
        // "".
        for (ThrowingRunnable call : Arrays.<ThrowingRunnable>asList(() -> SongFetcher.firstSearchName(none),
                () -> SongFetcher.getStreams(none), () -> SongFetcher.resolveSongUrl(none))) {
            assertThrows(ParsingException.class, call);
        }
        assertEquals("", SongFetcher.getSongUrl(none));
        // Nothing listens on port 1, so a failed search page yields null.
        AndroidNetworking.hostOverride = HttpUrl.get("http://127.0.0.1:1");
        assertNull(SongFetcher.searchSongsPage("a b"));
    }

    @Test
    public void aRememberedSongUrlIsReusedWhileValidAndForgottenWhenNot() throws Throwable {
        StringCache cache = StringCache.get(MusicApp.instance);
        String page = "https://www.youtube.com/watch?v=x1", key = page + app.music.PrefKeys.decode("");
        // Expiry is given in epoch seconds, 600 seconds from now.
        String valid = "https://media.test/a?expire=" + (System.currentTimeMillis() / 1000 + 600);
        cache.put(key, valid);
        assertEquals(valid, SongFetcher.resolveSongUrl(page));
        assertEquals(valid, SongFetcher.getSongUrl(page));
        // A valid cached URL is returned by both calls without contacting the server.
        assertTrue(requests.isEmpty());
        // expire=1 is long past, so one request resolves host/x1.wav, and that URL replaces the
        // cache entry.
        cache.put(key, "https://media.test/a?expire=1");
        assertEquals(host() + "/x1.wav", SongFetcher.resolveSongUrl(page));
        assertEquals(host() + "/x1.wav", cache.getAsString(key));
        assertEquals(1, requests.size());
    }

    @Test
    public void parseSongsWalksItsShapeButItsHiddenKeysGiveNoSong() throws Exception {
        assertNull(SongFetcher.parseSongs(null));
        String json = "[{\"\":{\"\":{\"\":[{\"\":\"T\"}]}}}]";
        // Each 'o' wraps the JSON so far in an object under an empty key and each 'a' wraps it in
        // an array, so 14 wraps surround the base.
        for (char c : "ooaooaooooaooo".toCharArray()) {
            json = c == 'o' ? "{\"\":" + json + "}" : "[" + json + "]";
        }
        assertEquals(0, SongFetcher.parseSongs(JsonParser.object().from(json)).size());
        // An object without the expected keys makes parseSongs throw NullPointerException.
        assertThrows(NullPointerException.class, () -> SongFetcher.parseSongs(JsonParser.object().from("{}")));
    }
}

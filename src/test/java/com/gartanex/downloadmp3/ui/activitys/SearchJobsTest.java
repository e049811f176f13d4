package com.gartanex.downloadmp3.ui.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.music.search.AppConfig;
import app.music.search.SongFetcher;
import cache.StringCache;
import com.androidnetworking.AndroidNetworking;
import com.async.task.TaskExecutor;
import com.gartanex.downloadmp3.MusicApp;
import com.gartanex.downloadmp3.R;
import com.grack.nanojson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.schabi.newpipe.extractor.Page;
import org.schabi.newpipe.extractor.exceptions.ParsingException;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;

/** Search, suggestions, SongFetcher and the remote config, each served by a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile int status = 200;
    private volatile String suggestions = "[\"abc\",[\"abc 1\",\"abc 2\"]]";
    private volatile String config = "{}";

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            requests.add(uri);
            byte[] body = (uri.startsWith("/complete/search") ? suggestions
                    : uri.equals("/config.json") ? config : "<html></html>").getBytes("UTF-8");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        AndroidNetworking.hostOverride = HttpUrl.get("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        AndroidNetworking.hostOverride = null;
        server.stop(0);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the work handler has run what was queued before. */
    private static void drainWork() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.getWorkHandler().post(done::countDown);
        done.await();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static ActivityController<SearchActivity> open(MainActivity from) {
        return Robolectric.buildActivity(SearchActivity.class, shadowOf(from).getNextStartedActivity()).setup();
    }

    private static String rows(Cursor c) {
        StringBuilder out = new StringBuilder();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            out.append(c.getString(c.getColumnIndexOrThrow("suggestion"))).append(';');
        }
        return out.toString();
    }

    @Test
    public void typingInTheHomeSearchShowsSuggestions() throws Exception {
        MainActivity main = home();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_home_search, 0));
        SearchActivity search = open(main).get();
        EditText box = search.findViewById(androidx.appcompat.R.id.search_src_text);
        box.setText("abc");
        await(() -> search.suggestionsAdapter.getCount() == 2);

        assertTrue(requests.contains("/complete/search?client=firefox&hl=fr&q=abc"));
        View row = search.suggestionsAdapter.getView(1, null, null);
        assertEquals("abc 2", ((TextView) row.findViewById(2131296937)).getText().toString());
        try (Cursor stored = main.getContentResolver().query(
                app.music.provider.SuggestionTable.contentUri, null, null, null, null)) {
            assertEquals("abc 1;abc 2;", rows(stored));
        }
    }

    @Test
    public void typingAgainDropsThePendingFetchAndABadAnswerKeepsTheList() throws Exception {
        MainActivity main = home();
        SearchActivity.start(main);
        SearchActivity search = open(main).get();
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
        SearchActivity.startWithQuery(main, "first song");
        ActivityController<SearchActivity> controller = open(main);
        await(() -> requests.contains("/search?q=first+song"));
        await(() -> controller.get().searchFragment.emptyText.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, controller.get().searchFragment.progressBar.getVisibility());

        SearchActivity search = controller.get();
        EditText box = search.findViewById(androidx.appcompat.R.id.search_src_text);
        InputMethodManager keyboard = (InputMethodManager) search.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        search.onQueryTextSubmit("");
        assertEquals("first song", search.searchFragment.query);
        keyboard.showSoftInput(box, 0);
        box.setText("second");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> requests.contains("/search?q=second"));
        assertFalse(search.searchView.isFocusable());
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        requests.clear();
        controller.recreate();
        await(() -> requests.contains("/search?q=second"));
        controller.get().searchView.setQuery("third", true);
        await(() -> requests.contains("/search?q=third"));
        assertEquals("third", controller.get().searchFragment.query);

        controller.get().finish();
        controller.pause().stop().destroy();
        assertNull(shadowOf((MusicApp) main.getApplication()).getNextStartedActivity());
    }

    @Test
    public void resumeFetchesTheRemoteConfigThatAppConfigReads() throws Exception {
        config = "{\"ad_enabled\":false,\"video_enabled\":false}";
        MainActivity main = home();
        SearchActivity.start(main);
        ActivityController<SearchActivity> controller = open(main);
        await(() -> !AppConfig.getInstance().isAdEnabled());
        assertTrue(requests.contains("/config.json"));
        assertFalse(AppConfig.getInstance().isVideoEnabled());
        assertTrue(AppConfig.getInstance().isLyricsEnabled());

        requests.clear();
        controller.pause().resume();
        Thread.sleep(300);
        assertFalse(requests.contains("/config.json"));
    }

    @Test
    public void songFetcherSearchesPageByPageAndFetchesStreamPages() throws Throwable {
        assertNull(SongFetcher.searchSongs());
        SongFetcher.searchSession = null;
        assertEquals(0, SongFetcher.searchSongsPage("a b").size());
        SongFetcher.searchSession = new Page("https://soundcloud.com/search?q=a&offset=10");
        assertEquals(0, SongFetcher.searchSongsPage("a b").size());
        assertNull(SongFetcher.searchSession);
        String page = "https://www.youtube.com/watch?v=x1";
        for (ThrowingRunnable call : Arrays.<ThrowingRunnable>asList(() -> SongFetcher.firstSearchName(page),
                () -> SongFetcher.parseResults(page), () -> SongFetcher.resolveSongUrl(page))) {
            assertThrows(ParsingException.class, call);
        }
        assertEquals("", SongFetcher.getSongUrl(page));
        assertEquals(Arrays.asList("/search?q=a+b", "/search?q=a&offset=10", "/watch?v=x1", "/watch?v=x1",
                "/watch?v=x1", "/watch?v=x1"), requests);
        AndroidNetworking.hostOverride = HttpUrl.get("http://127.0.0.1:1");
        assertNull(SongFetcher.searchSongsPage("a b"));
    }

    @Test
    public void aRememberedSongUrlIsReusedWhileValidAndForgottenWhenNot() throws Throwable {
        StringCache cache = StringCache.get(MusicApp.instance);
        String page = "https://www.youtube.com/watch?v=x1", key = page + app.music.PrefKeys.decode("");
        String valid = "https://media.test/a?expire=" + (System.currentTimeMillis() / 1000 + 600);
        cache.put(key, valid);
        assertEquals(valid, SongFetcher.resolveSongUrl(page));
        assertEquals(valid, SongFetcher.getSongUrl(page));
        assertTrue(requests.isEmpty());
        cache.put(key, "https://media.test/a?expire=1");
        assertThrows(ParsingException.class, () -> SongFetcher.resolveSongUrl(page));
        assertNull(cache.getAsString(key));
        assertEquals(1, requests.size());
    }

    @Test
    public void parseSongsWalksItsShapeButItsHiddenKeysGiveNoSong() throws Exception {
        assertNull(SongFetcher.parseSongs(null));
        String json = "[{\"\":{\"\":{\"\":[{\"\":\"T\"}]}}}]";
        for (char c : "ooaooaooooaooo".toCharArray()) {
            json = c == 'o' ? "{\"\":" + json + "}" : "[" + json + "]";
        }
        assertEquals(0, SongFetcher.parseSongs(JsonParser.object().from(json)).size());
        assertThrows(NullPointerException.class, () -> SongFetcher.parseSongs(JsonParser.object().from("{}")));
    }
}

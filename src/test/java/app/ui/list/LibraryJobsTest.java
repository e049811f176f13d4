/*
 * Starts the real MainActivity under Robolectric on a fake media provider and seeded tables, then
 * drives the home page's playlist list as a user would. Each test reads the result through
 * sections(), which prints one "type:songCount" entry per row. The seed data holds two device
 * tracks, two downloads (only "da" new, only "db" marked as video), the playlist "Mix" with two
 * songs, two recent rows and two favourite rows. In both the recent and favourite tables, the b
 * row has the later time. Loading happens off the main thread, so every check waits through
 * waitFor, which lets real time pass and also advances Robolectric's paused main looper.
 */
package app.ui.list;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.*;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.*;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.model.Playlist;
import app.music.main.data.SongSaver;
import app.music.provider.*;

import com.afollestad.materialdialogs.*;
import com.gartanex.downloadmp3.MusicApp;
import com.gartanex.downloadmp3.R;
import com.gartanex.downloadmp3.ui.activitys.*;
import com.gartanex.downloadmp3.ui.widget.MiniPlayerLayout;

import java.io.File;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import musiclib.ConfigHolder;
import musiclib.manager.MusicPlayerImpl;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The library, playlists, favourites, downloads and history, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {
    /**
     * Robolectric's application instance, cast to MusicApp.
     */
    private final MusicApp app = (MusicApp) RuntimeEnvironment.getApplication();
    private MainActivity main;
    private PlaylistFragment page;

    @Before
    public void data() throws Exception {
        // Registers the fake provider under the MediaStore authority and grants read permission,
        // so the device-media section is allowed to load.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        for (String s : new String[]{"a", "b"}) {
            // The fake provider fills in _data for the new row. That path is read back so a real
            // file can be created there and registered with the media player shadow.
            Uri uri = insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_display_name", s + ".mp3");
            try (Cursor c = app.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
                c.moveToFirst();
                media(c.getString(0));
            }
            int a = s.equals("a") ? 1 : 0;
            // For "a" the row is new and not a video; for "b" it is the other way round.
            insert(DownloadedTable.contentUri, "id", "d" + s, "path", media(app.getFilesDir() + "/d" + s), "new", a, "is_mv", 1 - a);
            insert(PlaylistTable.contentUri, "playlist_id", "p1", "id", "m" + s, "is_local", 0, "type", "yt");
            // Time is 1 for "a" and 2 for "b", so "b" sorts first wherever the newest row comes
            // first.
            insert(RecentlyTable.contentUri, "song_id", "r" + s, "song_path", media(app.getFilesDir() + "/r" + s),
                    "is_local", 0, "type", "yt", "time", 2 - a);
            insert(FavoriteTable.contentUri, "song_id", "f" + s, "is_local", 0, "type", "yt", "time", 2 - a);
        }
        insert(PlaylistListTable.contentUri, "id", "p1", "name", "Mix");
    }

    @Test
    public void playlistPageRefreshAndDeniedPermission() {
        start();
        // Order: device media (7), downloads (5), playlist Mix (4), then types 2 and 3, each with
        // two songs. Row 1 shows the new marker because "da" is new.
        assertEquals("[7:2, 5:2, 4:2, 2:2, 3:2]", sections());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.newView).getVisibility());
        View mix = row(2);
        assertEquals(View.VISIBLE, mix.findViewById(R.id.artwork).getVisibility());
        // Mix's subtitle begins with its song count, 2.
        assertTrue(((TextView) mix.findViewById(R.id.subText)).getText().toString().startsWith("2 "));
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(page.swipeRefresh, "mListener")).onRefresh();
        // With the permission denied, the refresh drops the device-media section entirely.
        waitFor(() -> sections().equals("[5:2, 4:2, 2:2, 3:2]"));
    }

    @Test
    public void aMediaRowWithoutAPathIsLeftOut() {
        ContentValues noPath = new ContentValues();
        noPath.putNull("_data");
        // The third device row has its path set to null afterwards.
        app.getContentResolver().update(insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_display_name", "c.mp3"), noPath, null, null);
        start();
        // substring(1, 4) takes the first entry after "[", which is still "7:2", so the row
        // without a path is not counted.
        assertEquals("7:2", sections().substring(1, 4));
    }

    @Test
    public void createPlaylistButNoDuplicateOrBlank() {
        start();
        create("Road");
        // The new empty playlist shows as "4:0" right after Mix.
        waitFor(() -> sections().equals("[7:2, 5:2, 4:2, 4:0, 2:2, 3:2]"));
        assertEquals(app.getString(R.string.toast_create_playlist), ShadowToast.getTextOfLatestToast());
        create("Road");
        waitFor(() -> app.getString(R.string.error_create_playlist).equals(ShadowToast.getTextOfLatestToast()));
        // A blank name adds nothing: the list table keeps only Mix and Road.
        create("   ");
        assertEquals(2, count(PlaylistListTable.contentUri, null));
    }

    @Test
    public void addToPlaylistFromSongMenuOrAsNew() {
        start();
        SongListFragment recent = home(RecentFragment.class);
        waitFor(() -> recent.songs.size() == 2);
        // The menu item is chosen by id, not by position (see menu).
        menu(at(recent.songRecycler, 0).findViewById(R.id.more_button), 1);
        MaterialDialog add = dialog(main.getSupportFragmentManager(), "add_playlist");
        // The dialog lists the "new" entry first, then each existing playlist.
        assertEquals("[" + app.getString(R.string.label_new) + ", Mix]", add.getItems().toString());
        pick(add, 1);
        waitFor(() -> sections().equals("[7:2, 5:2, 4:3, 2:2, 3:2]"));
        assertEquals(app.getString(R.string.text_add_to_playlist) + " Mix", ShadowToast.getTextOfLatestToast());
        // Recent is sorted newest first, so row 1 is "ra". Choosing entry 0 creates "Fresh"
        // holding just that song.
        menu(at(recent.songRecycler, 1).findViewById(R.id.more_button), 1);
        pick(dialog(main.getSupportFragmentManager(), "add_playlist"), 0);
        name(dialog(main.getSupportFragmentManager(), "CREATE_PLAYLIST"), "Fresh");
        waitFor(() -> sections().equals("[7:2, 5:2, 4:3, 4:1, 2:2, 3:2]"));
        assertEquals("ra", page.playlistItems.get(3).songs.get(0).getSongId());
    }

    @Test
    public void openEachSectionAndGoBack() {
        start();
        SongListFragment local = open(0, 7, 2);
        at(local.songRecycler, 1).performClick();
        // Clicking a device row makes that song the player's current song.
        assertEquals(local.songs.get(1).getSongId(), ((MusicPlayerImpl) ConfigHolder.getPlayer()).getCurrentSong().getSongId());
        back(local);
        SongListFragment downloads = open(1, 5, 2);
        // Opening downloads clears the new count, which is why row 1 loses its marker after going
        // back.
        waitFor(() -> DownloadedSongs.getNewCount() == 0);
        at(downloads.songRecycler, 0).performClick();
        // A download row that opens as a video starts MusicMVsActivity instead of playing in
        // place.
        assertEquals(MusicMVsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        back(downloads);
        assertEquals(View.GONE, row(1).findViewById(R.id.newView).getVisibility());
        SongListFragment mix = open(2, 4, 2);
        menu(at(mix.songRecycler, 0).findViewById(R.id.more_button), 2);
        // Menu id 2 removes the song both from the open list and from playlist p1 in the table.
        waitFor(() -> mix.songs.size() == 1 && count(PlaylistTable.contentUri, "playlist_id = 'p1'") == 1);
        back(mix);
        // Position 3 now holds 3 songs, one more than the seeded two, after the playback earlier
        // in this test.
        back(open(3, 2, 3));
        SongListFragment history = open(4, 3, 2);
        // Menu id 4 on position 4 removes a row from the favourite table.
        menu(at(history.songRecycler, 0).findViewById(R.id.more_button), 4);
        waitFor(() -> history.songs.size() == 1 && count(FavoriteTable.contentUri, null) == 1);
        back(history);
    }

    @Test
    public void deleteUserPlaylist() {
        start();
        // The downloads row has no option menu, so no popup appears.
        row(1).findViewById(R.id.optionImageButton).performClick();
        assertNull(ShadowPopupMenu.getLatestPopupMenu());
        menu(row(2).findViewById(R.id.optionImageButton), 1);
        waitFor(() -> sections().equals("[7:2, 5:2, 2:2, 3:2]"));
        // A where of null counts every row, so the sum is 0 only if p1's songs are deleted and the
        // list table is empty.
        assertEquals(0, count(PlaylistTable.contentUri, "playlist_id = 'p1'") + count(PlaylistListTable.contentUri, null));
    }

    @Test
    public void favouriteAndAddFromThePlayer() {
        start();
        SongListFragment recent = home(RecentFragment.class);
        waitFor(() -> recent.songs.size() == 2);
        at(recent.songRecycler, 1).performClick();
        ((MiniPlayerLayout) main.findViewById(R.id.main_mini_player)).expandButton.performClick();
        PlayeringActivity player = Robolectric.buildActivity(PlayeringActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        Menu menu = player.playerFragment.toolbar.getMenu();
        menu.performIdentifierAction(R.id.action_favorite, 0);
        // Favouriting the playing song "ra" adds it to position 4 as its first song.
        waitFor(() -> sections().equals("[7:2, 5:2, 4:2, 2:2, 3:3]"));
        assertEquals("ra", page.playlistItems.get(4).songs.get(0).getSongId());
        menu.performIdentifierAction(R.id.action_add_to_playlist, 0);
        pick(dialog(player.getSupportFragmentManager(), "AddToPlaylist"), 1);
        waitFor(() -> sections().equals("[7:2, 5:2, 4:3, 2:2, 3:3]"));
    }

    @Test
    public void recentAndDownloadedPagesFollow() {
        start();
        SongListFragment recent = home(RecentFragment.class), down = home(DownloadedFragment.class);
        waitFor(() -> recent.songs.size() == 2 && down.songs.size() == 2);
        assertEquals("rb", recent.songs.get(0).getSongId());
        at(down.songRecycler, 1).performClick();
        // Playing download row 1 puts "da" at the head of recent.
        waitFor(() -> recent.songs.size() == 3 && "da".equals(recent.songs.get(0).getSongId()));
        // Saving recent's second song adds a third download.
        SongSaver.save(recent.songs.get(1));
        waitFor(() -> down.songs.size() == 3);
    }

    void start() {
        // setupActivity takes the activity through create, start and resume. The playlist list
        // fills asynchronously, so start waits for it.
        main = Robolectric.setupActivity(MainActivity.class);
        page = home(PlaylistFragment.class);
        waitFor(() -> !page.playlistItems.isEmpty());
    }

    <T extends Fragment> T home(Class<T> type) {
        // Returns the first child fragment of the home page with the given type, or null if there
        // is none.
        for (Fragment f : main.findFragment(HomeFragment.class).getChildFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    String sections() {
        List<String> out = new ArrayList<>();
        for (Playlist p : page.playlistItems) out.add(p.type + ":" + p.songs.size());
        return out.toString();
    }

    View row(int position) {
        return at(page.recyclerView, position);
    }

    static View at(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        // Scrolling first makes the RecyclerView bind the row; an unbound position has no view
        // holder and would give null.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    SongListFragment open(int position, int type, int songs) {
        row(position).performClick();
        idle();
        // Clicking a row is expected to put a SongListFragment on top whose listType and toolbar
        // title match that row.
        SongListFragment list = (SongListFragment) main.getTopFragment();
        assertEquals(type, list.listType);
        assertEquals(page.playlistItems.get(position).name, ((Toolbar) list.getView().findViewById(R.id.toolbar)).getTitle());
        waitFor(() -> list.songs.size() == songs);
        return list;
    }

    void back(SongListFragment list) {
        Toolbar bar = list.getView().findViewById(R.id.toolbar);
        // Clicks each ImageButton in the toolbar, which is the navigation button, and expects the
        // home page back on top.
        for (int i = 0; i < bar.getChildCount(); i++) if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        idle();
        assertTrue(main.getTopFragment() instanceof HomeFragment);
    }

    void create(String name) {
        page.getView().findViewById(R.id.create_playlist).performClick();
        name(dialog(page.getChildFragmentManager(), "CREATE_PLAYLIST"), name);
    }

    static MaterialDialog dialog(FragmentManager fm, String tag) {
        // Idling first commits any pending fragment transaction, so the dialog fragment exists and
        // has built its dialog.
        idle();
        return (MaterialDialog) ((DialogFragment) fm.findFragmentByTag(tag)).getDialog();
    }

    static void name(MaterialDialog dialog, String name) {
        dialog.getInputEditText().setText(name);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    static void pick(MaterialDialog dialog, int item) {
        at(dialog.getRecyclerView(), item).performClick();
        idle();
    }

    static void menu(View button, int item) {
        button.performClick();
        // item is a menu item id passed to performIdentifierAction, not a position in the menu.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
        idle();
    }

    int count(Uri table, String where) {
        try (Cursor c = app.getContentResolver().query(table, null, where, null, null)) {
            return c.getCount();
        }
    }

    Uri insert(Uri table, Object... pairs) {
        ContentValues values = new ContentValues();
        // pairs alternate key and value and must have even length. Every value is stored as a
        // string, so 1 becomes "1".
        for (int i = 0; i < pairs.length; i += 2) values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        return app.getContentResolver().insert(table, values);
    }

    static String media(String path) throws Exception {
        new File(path).getParentFile().mkdirs();
        new File(path).createNewFile();
        // Registers the file with the media player shadow: 1000 ms duration and no preparation
        // delay. Returning the path lets callers use it inline.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return path;
    }

    static void idle() {
        // Runs every task queued on the paused main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each round parks for 20 ms so background threads can work, then advances the main looper by
     * 10 ms. That gives up to 500 rounds, about 10 s of parking. The final assert fails the test
     * if the condition was never met.
     */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            LockSupport.parkNanos(20_000_000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }
}

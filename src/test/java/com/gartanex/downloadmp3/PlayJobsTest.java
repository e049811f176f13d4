/*
 * Exercises playback from the home lists through the mini player, the player screen, its toolbar
 * menu and the song options sheet, against the shared MusicPlayerImpl from ConfigHolder. Each test
 * first calls start, which writes WAV entries into MediaStore, registers their lengths with
 * ShadowMediaPlayer, seeds the chosen table and opens MainActivity on that tab. The activity, list
 * fragment and mini player are kept in fields that the helpers read. Taps go through click, which
 * runs the looper and checks the player's current song id. openPlayer follows the mini player's
 * expand button into PlayeringActivity. Tests set the menu field before menu() is used.
 */
package com.gartanex.downloadmp3;

import static android.app.AppOpsManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.Manifest;
import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;
import androidx.viewpager.widget.ViewPager;
import app.music.provider.*;
import app.player.ui.fragment.PlayerFragment;
import app.song.dialog.SongOptionsSheet;
import app.ui.list.*;
import app.ui.view.SongDragCallback;
import com.afollestad.materialdialogs.*;
import com.gartanex.downloadmp3.ui.activitys.*;
import com.gartanex.downloadmp3.ui.widget.*;
import com.jaygoo.widget.RangeSeekBar;
import com.lzx.musiclibs.provider.SongInfo;
import com.music.app.helper.SettingsHelper;
import java.nio.file.*;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.Callable;
import me.wcy.lrcview.LrcView;
import musiclib.ConfigHolder;
import musiclib.manager.MusicPlayerImpl;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

/** The player's jobs, from the app's start on songs of our own. */
@RunWith(RobolectricTestRunner.class)
public class PlayJobsTest {
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * The same player instance the app drives, so queue and state asserts see what the UI did.
   */
  private final MusicPlayerImpl player = (MusicPlayerImpl) ConfigHolder.getPlayer();
  private MainActivity main;
  private SongListFragment list;
  private MiniPlayerLayout mini;
  private Menu menu;

  @Test public void playFromAList() throws Exception {
    // Three downloads rows; "bad" gets no media info in wav, so it fails to load when reached.
    start(1, "a", "bad", "b");
    tap("b");
    assertEquals(List.of("b", "bad", "a"), queue());
    assertEquals("Song b|Artist b", text(mini.titleView) + "|" + text(mini.artistView));
    waitFor(() -> mini.progressBar.getProgress() > 0);
    // The time in b's recent row after the first play, compared after b is tapped again.
    long time = recentTime();
    // The play area toggles: one click pauses and the next resumes, and the button then shows the
    // pause icon.
    mini.playArea.performClick();
    assertFalse(player.isPlaying());
    mini.playArea.performClick();
    assertTrue(player.isPlaying());
    idle(0);
    assertEquals(R.drawable.ic_pause, shadowOf(mini.playPauseButton.getDrawable()).getCreatedFromResId());
    // Lets the clock move on, so the time written by the next play of b can exceed the stored one.
    Thread.sleep(5);
    tap("b");
    waitFor(() -> recentTime() > time);
    // 300000 ms is b's five-minute length, so b ends and the player moves on to bad, which fails
    // with the loadfailed toast; tapping a afterwards still plays.
    idle(300000);
    assertEquals("bad", player.getCurrentSong().getSongId());
    toast(R.string.loadfailed);
    tap("a");
    assertTrue(player.isPlaying());
  }

  @Test public void playerScreen() throws Exception {
    start(1, "a", "b", "c");
    tap("b");
    var f = openPlayer();
    assertEquals("Song b|Artist b", text(f.titleText) + "|" + text(f.artistText));
    assertTrue(f.playlistContainer.isShown());
    var bar = f.progressBar;
    // Once prepared, the bar's max is the 300000 ms length, shown as 05:00.
    waitFor(() -> bar.getMax() == 300000);
    assertEquals("05:00", text(f.durationText));
    f.playPauseButton.performClick();
    assertFalse(player.isPlaying());
    f.playPauseButton.performClick();
    // A drag is start-tracking, set 50000, stop-tracking; the player seeks to 50 s, within a
    // second.
    var seek = shadowOf(bar).getOnSeekBarChangeListener();
    seek.onStartTrackingTouch(bar);
    bar.setProgress(50000);
    seek.onStopTrackingTouch(bar);
    idle(0);
    assertEquals(50000, player.getCurrentPosition(), 1000);
    // Next and previous each move one step through the queue, and click checks the song each lands
    // on.
    click(f.nextButton, "a");
    click(f.previousButton, "b");
    f.shuffleButton.performClick();
    f.repeatButton.performClick();
    // One click on shuffle and one on repeat set these two modes on the media controller, and each
    // button switches to its matching active icon.
    var modes = player.controller.mediaController;
    assertEquals(1, modes.getShuffleMode());
    assertEquals(2, modes.getRepeatMode());
    assertEquals(R.drawable.ic_random_active_btn_new_player, shadowOf(f.shuffleButton.getDrawable()).getCreatedFromResId());
    assertEquals(R.drawable.ic_loop_list_new_player, shadowOf(f.repeatButton.getDrawable()).getCreatedFromResId());
    var rv = f.songRecyclerView;
    // Clicking the first row of the playlist pane plays c.
    click(rv.getChildAt(0), "c");
    // Simulates dragging row 0 onto row 2: onMove moves it and clearView ends the drag, after
    // which the player's queue reads b, a, c.
    var drag = new SongDragCallback(f.playlistAdapter);
    var held = rv.getChildViewHolder(rv.getChildAt(0));
    drag.onMove(rv, held, rv.getChildViewHolder(rv.getChildAt(2)));
    drag.clearView(rv, held);
    assertEquals(List.of("b", "a", "c"), queue());
    f.backButton.performClick();
    assertTrue(f.getActivity().isFinishing());
    (f = openPlayer()).toolbar.getChildAt(0).performClick();
    assertEquals("opening the screen again keeps shuffle on", 1, modes.getShuffleMode());
    assertTrue(f.getActivity().isFinishing());
  }

  /** No source writes embedded lyrics; the test does. */
  @Test public void toolbarAndLyrics() throws Exception {
    // Recent-tab rows: ids with "_" become online rows of that type, and "local" is local, per
    // start.
    start(0, "kugou_music", "xmi_music", "local");
    // Two lyric lines half a second apart are set on the second song by reflection.
    field(SongInfo.class, "lyrics").set(list.songs.get(1), "[00:00.00]one\n[00:00.50]two");
    tap("local");
    // Granted up front, so the visualizer prompt seen in visualizerSpeedSleep does not open here.
    shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    var f = openPlayer();
    menu = f.toolbar.getMenu();
    // The ringtone action runs twice: first with WRITE_SETTINGS errored, which shows a dialog,
    // then with it allowed, which sets the ringtone and toasts.
    for (int mode : new int[]{MODE_ERRORED, MODE_ALLOWED}) {
      shadowOf(app.getSystemService(AppOpsManager.class)).setMode(OPSTR_WRITE_SETTINGS, app.getApplicationInfo().uid, app.getPackageName(), mode);
      menu(R.id.action_setting_ring);
    }
    assertNotNull(dialog());
    toast(R.string.ringtone_set);
    click(f.nextButton, "xmi_music");
    assertTrue(f.contentView.isShown());
    // The next song's lyrics parse into two lines, and as playback runs the current line reaches
    // index 1.
    waitFor(() -> ((List<?>) field(LrcView.class, "lines").get(f.lrcView)).size() == 2);
    waitFor(() -> field(LrcView.class, "currentLine").get(f.lrcView).equals(1));
    // Favorite tapped twice still leaves exactly one row in the favorites table.
    menu(R.id.action_favorite);
    menu(R.id.action_favorite);
    assertEquals(1, app.getContentResolver().query(FavoriteTable.contentUri, null, null, null, null).getCount());
    menu(R.id.action_add_to_playlist);
    assertNotNull(f.getParentFragmentManager().findFragmentByTag("AddToPlaylist"));
    menu(R.id.action_share);
    assertEquals(Intent.ACTION_CHOOSER, next(f.getActivity()).getAction());
    // kugou_music carries no lyrics, so the lyrics container is hidden once it plays.
    click(f.nextButton, "kugou_music");
    waitFor(() -> !f.lyricsContainer.isShown());
  }

  @Test public void visualizerSpeedSleep() throws Exception {
    // Set before the player is built, so the speed dialog opens at 1.5.
    SettingsHelper.setPlaybackSpeed(1.5f);
    start(1, "a");
    tap("a");
    var f = openPlayer();
    ((MaterialDialog) dialog()).getActionButton(DialogAction.POSITIVE).performClick();
    var asked = shadowOf(f.getActivity()).getLastRequestedPermission();
    shadowOf(app).grantPermissions(asked.requestedPermissions);
    f.getActivity().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
    assertNotNull(f.visualizer);
    menu = f.toolbar.getMenu();
    // Cancel and then OK: each opening shows 1.5, so cancel kept the old speed, and only OK
    // applies 2.0 to the playback state.
    for (int button : new int[]{R.id.btn_cancel, R.id.btn_ok}) {
      menu(R.id.action_speed_controller);
      TextView label = dialog().findViewById(R.id.title);
      assertEquals("Speed 1.5", text(label));
      ((RangeSeekBar) dialog().findViewById(R.id.range_seek_bar)).setProgress(2f);
      assertEquals("Speed 2.0", text(label));
      dialog().findViewById(button).performClick();
    }
    assertEquals(2f, player.controller.mediaController.getPlaybackState().getPlaybackSpeed(), 0);
    menu(R.id.action_timer);
    ((SeekBar) dialog().findViewById(R.id.seek_bar_duration)).setProgress(1);
    assertEquals("1 min", text(dialog().findViewById(R.id.txt_duration)));
    dialog().findViewById(R.id.btn_start_timer).performClick();
    idle(30000);
    menu(R.id.action_timer);
    TextView cancel = dialog().findViewById(R.id.txt_cancel_timer);
    // With 30 s of the minute gone, the cancel label counts down the remaining seconds, one per
    // second.
    assertEquals("00:29", text(cancel));
    idle(1000);
    assertEquals("00:28", text(cancel));
    // Cancelling keeps playback going past the minute; a fresh timer pauses it once 61 s pass.
    cancel.performClick();
    idle(61000);
    assertTrue(player.isPlaying());
    menu(R.id.action_timer);
    dialog().findViewById(R.id.btn_start_timer).performClick();
    idle(61000);
    assertFalse(player.isPlaying());
  }

  @Test public void songOptionsSheet() throws Exception {
    start(1, "a", "b");
    // Position 1 of the downloads list holds a.
    var a = list.songs.get(1);
    // Without read-storage permission, play only toasts; once it is granted, play makes a the
    // whole queue.
    sheet(a, R.id.play);
    toast(R.string.location_permission_tips);
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    sheet(a, R.id.play);
    waitFor(() -> player.isPlaying() && queue().equals(List.of("a")));
    sheet(a, R.id.add_queue);
    assertEquals(List.of("b", "a"), queue());
    sheet(a, R.id.music_license);
    // The license item starts an activity whose data links to a Creative Commons license.
    assertTrue(next(main).getDataString().contains("creativecommons.org/licenses"));
    sheet(a, R.id.add_playlist);
    assertNotNull(main.getSupportFragmentManager().findFragmentByTag("add_playlist"));
  }

  /** Tab 1 lists Downloaded rows, 0 recent ones (an id with "_" is its source). */
  private void start(int tab, String... ids) throws Exception {
    // Each id becomes one row; the two tables use different column names for id, artist and path.
    for (int i = 0; i < ids.length; i++) {
      String id = ids[i];
      ContentValues row = new ContentValues();
      row.put(tab == 1 ? "id" : "song_id", id);
      row.put("title", "Song " + id);
      row.put(tab == 1 ? "artistName" : "artist", "Artist " + id);
      row.put(tab == 1 ? "path" : "song_path", wav(id));
      if (tab == 0) {
        // In recent rows an id containing "_" is stored as its own type with is_local 0; the
        // others are local with an empty type, and time i grows with the order.
        row.put("type", id.contains("_") ? id : "");
        row.put("is_local", id.contains("_") ? 0 : 1);
        row.put("time", i);
      }
      app.getContentResolver().insert(tab == 1 ? DownloadedTable.contentUri : RecentlyTable.contentUri, row);
    }
    main = Robolectric.setupActivity(MainActivity.class);
    mini = main.findViewById(R.id.main_mini_player);
    ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(tab);
    // The home fragment's child fragment at index tab is that tab's list; waitFor lets it load
    // every seeded row.
    list = (SongListFragment) main.findFragment(HomeFragment.class).getChildFragmentManager().getFragments().get(tab);
    waitFor(() -> list.songs.size() == ids.length);
  }

  /** A small WAV file in MediaStore; all but "bad" play 5 minutes. */
  private String wav(String id) throws Exception {
    ContentValues v = new ContentValues();
    v.put("_display_name", id + ".wav");
    v.put("mime_type", "audio/x-wav");
    // Inserts a MediaStore audio row and reads back the _data path the provider assigned to it.
    Cursor c = app.getContentResolver().query(app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v), null, null, null, null);
    c.moveToFirst();
    String path = c.getString(c.getColumnIndex("_data"));
    // Creates the folders and writes a short header, so a real file exists at that path.
    Files.createDirectories(Path.of(path).getParent());
    Files.write(Path.of(path), "RIFF$\0\0\0WAVEfmt ".getBytes());
    // Registers a 300000 ms length for every file except bad's.
    if (!id.equals("bad")) ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(300000, 0));
    return path;
  }

  /**
   * Runs the looper so the list is bound, then clicks the row whose song id matches; an id not in
   * the list clicks nothing.
   */
  private void tap(String id) {
    idle(0);
    for (int i = 0; i < list.songs.size(); i++) {
      if (id.equals(list.songs.get(i).getSongId())) click(list.songRecycler.findViewHolderForAdapterPosition(i).itemView, id);
    }
  }

  /**
   * Clicks, runs pending looper work, then asserts which song the player is on.
   */
  private void click(View view, String song) {
    view.performClick();
    idle(0);
    assertEquals(song, player.getCurrentSong().getSongId());
  }

  /**
   * The expand button starts PlayeringActivity; it is built from that intent, and its player
   * fragment is returned.
   */
  private PlayerFragment openPlayer() {
    mini.expandButton.performClick();
    return Robolectric.buildActivity(PlayeringActivity.class, next(main)).setup().get().playerFragment;
  }

  /**
   * Opens an options sheet over the whole list for the given song, then clicks one of its buttons.
   */
  private void sheet(SongInfo song, int button) {
    SongOptionsSheet sheet = SongOptionsSheet.newInstance(list.songs, song, 0);
    sheet.showSheet(main.getSupportFragmentManager());
    idle(0);
    sheet.rootView.findViewById(button).performClick();
    idle(0);
  }

  /**
   * Opens a declared, possibly private field for reading or writing.
   */
  private Field field(Class<?> type, String name) throws Exception {
    Field field = type.getDeclaredField(name);
    field.setAccessible(true);
    return field;
  }

  /**
   * Song ids of the player's queue, in queue order.
   */
  private List<String> queue() {
    return player.getPlaylist().stream().map(SongInfo::getSongId).toList();
  }

  /**
   * Time column of b's recent row, or 0 when the row is missing.
   */
  private long recentTime() {
    Cursor c = app.getContentResolver().query(RecentlyTable.contentUri, new String[]{"time"}, "song_id = 'b'", null, null);
    return c.moveToFirst() ? c.getLong(0) : 0;
  }

  private void menu(int item) {
    menu.performIdentifierAction(item, 0);
    idle(0);
  }

  private void toast(int text) {
    assertEquals(app.getString(text), ShadowToast.getTextOfLatestToast());
  }

  private Intent next(Activity activity) {
    return shadowOf(activity).getNextStartedActivity();
  }

  private Dialog dialog() {
    return ShadowDialog.getLatestDialog();
  }

  private String text(View view) {
    return ((TextView) view).getText().toString();
  }

  private void idle(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /**
   * Same polling as in the home tests, but the condition may throw, and any exception fails the
   * test.
   */
  private void waitFor(Callable<Boolean> done) throws Exception {
    for (int i = 0; i < 500 && !done.call(); i++) {
      Thread.sleep(20);
      idle(10);
    }
    assertTrue(done.call());
  }
}

/*
 * Runs MusicUtils' helpers under Robolectric against a real MainActivity, the app's content
 * provider and shadowed system services. The first test walks the fragment lookups before and
 * after the settings menu action opens the navigation fragment. The second stores favourites,
 * playlist songs and recently played rows and reads them back through the loaders. The third
 * covers permission checks and their dialogs, package lookups, unit conversions, point offsets and
 * the blur applied to an ImageView, calling idle() after each step that queues work on the main
 * thread.
 */
package app.music.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import app.database.MusicProvider;
import app.database.TableRegistry;
import app.loader.PlaylistSongLoader;
import app.ui.list.HomeFragment;
import app.ui.list.MenuActionRunnable;
import app.ui.list.NavMenuFragment;
import app.ui.list.RecentFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gartanex.downloadmp3.MusicApp;
import com.gartanex.downloadmp3.R;
import com.gartanex.downloadmp3.model.LocalSong;
import com.gartanex.downloadmp3.ui.activitys.MainActivity;
import com.lzx.musiclibs.provider.SongInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** MusicUtils' jobs that need Android. */
@RunWith(RobolectricTestRunner.class)
public class MusicUtilsAndroidTest {

    /**
     * Runs every task queued on the main looper, because Robolectric's paused looper holds posted
     * work until it is told to run it.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fragmentsAreFoundOnTheMainScreen() {
        // setup() takes the activity through create, start and resume, so its fragments exist
        // before the lookups.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        HomeFragment home = activity.findFragment(HomeFragment.class);
        assertSame(home, MusicUtils.findTopFragment(fm));
        // the home pager's visible page
        assertTrue(MusicUtils.findVisibleFragment(fm, null) instanceof RecentFragment);

        // The menu action posts its fragment change, so the idle() that follows is needed before
        // NavMenuFragment can be found.
        new MenuActionRunnable(home, new RoboMenuItem(R.id.action_settings)).run();
        idle();
        NavMenuFragment nav = activity.findFragment(NavMenuFragment.class);
        assertSame(nav, MusicUtils.findTopFragment(fm));
        assertSame(nav, MusicUtils.findFragmentById(fm, R.id.main_container));
        // The mini player container holds no fragment at this point, so the lookup by that id
        // gives null rather than the top fragment.
        assertNull(MusicUtils.findFragmentById(fm, R.id.main_mini_player));
        assertSame(nav, MusicUtils.findFragmentInBackStack(fm));
        assertSame(nav, MusicUtils.findVisibleFragment(fm, null));
    }

    /**
     * Fills the three fields the provider rows are built from and returns the same object, so
     * calls can be nested inside array literals.
     */
    private static SongInfo song(SongInfo song, String id, String type, String url) {
        song.setSongId(id);
        song.setType(type);
        song.setSongUrl(url);
        return song;
    }

    @Test
    public void songsGoThroughTheProvider() throws Exception {
        // Registers MusicProvider under its authority, so MusicUtils' resolver calls reach it.
        Robolectric.setupContentProvider(MusicProvider.class, TableRegistry.AUTHORITY);
        // A real temporary file, so the local song counts as present when the recently played rows
        // are loaded.
        String path = File.createTempFile("song", ".mp3").getPath();
        SongInfo local = song(new LocalSong(), "1", null, path);
        SongInfo online = song(new SongInfo(), "2", "youtube", "http://127.0.0.1/2");
        MusicUtils.insertFavorite(local);
        MusicUtils.insertFavorite(online);
        assertTrue(MusicUtils.isFavorite("1"));
        MusicUtils.deleteFavorite("1");
        assertFalse(MusicUtils.isFavorite("1"));
        assertTrue(MusicUtils.isFavorite("2"));

        MusicUtils.insertPlaylistSong(local, "7");
        MusicUtils.insertPlaylistSong(online, "7");
        PlaylistSongLoader loader = new PlaylistSongLoader(MusicApp.instance);
        loader.setPlaylistId("7");
        // Both the local song and the online song are expected back from playlist "7".
        assertEquals(2, loader.load().size());

        // recently played, newest first; a local song whose file is gone is dropped
        for (SongInfo song : new SongInfo[]{local, online, song(new LocalSong(), "3", null, path + ".gone")}) {
            ContentValues values = new ContentValues();
            // The song id doubles as the time, so ids 1, 2 and 3 order the rows; newest first
            // gives 3, 2, 1, and with 3 dropped for its missing file the result is 2 then 1.
            values.put("time", song.getSongId());
            values.put("song_id", song.getSongId());
            values.put("song_path", song.getSongUrl());
            values.put("type", song.getType());
            values.put("is_local", song instanceof LocalSong ? 1 : 0);
            MusicApp.instance.getContentResolver().insert(RecentlyTable.contentUri, values);
        }
        List<SongInfo> songs = MusicUtils.loadSongs();
        assertEquals(2, songs.size());
        assertEquals("2", songs.get(0).getSongId());
        assertTrue(songs.get(1) instanceof LocalSong);
        assertEquals(path, songs.get(1).getSongUrl());
    }

    /**
     * The hdpi qualifier sets the screen density to 1.5, and the dpToPx checks below depend on it.
     */
    @Test
    @Config(qualifiers = "hdpi")
    public void deviceHelpers() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Context app = MusicApp.instance;
        // hidden permission names are not granted
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Only RECORD_AUDIO is granted, so hasRecordAudioPermission is the one check expected to
        // be true.
        assertFalse(MusicUtils.isPermissionGranted(app));
        assertFalse(MusicUtils.isExtraPermissionGranted(app));
        assertTrue(MusicUtils.hasRecordAudioPermission(app));
        assertFalse(MusicUtils.hasReadStoragePermission(app));

        MusicUtils.openUrl("id");
        // Opening "id" is expected to start no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        assertFalse(MusicUtils.checkRequiredPermission(activity));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Pressing the dialog's positive button is expected to close it without requesting any
        // permission.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertFalse(dialog.isShowing());

        // Write settings are allowed by default; forcing the WRITE_SETTINGS app op to MODE_ERRORED
        // makes the check fail and show a dialog, whose positive button opens the system's
        // manage-write-settings screen for a result.
        assertTrue(MusicUtils.checkWriteSettings(activity, 102));
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        assertFalse(MusicUtils.checkWriteSettings(activity, 102));
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        assertTrue(MusicUtils.isPackageInstalled(app.getPackageName()));
        assertFalse(MusicUtils.isPackageInstalled(null));
        // The foreground package is expected to be null here.
        assertNull(MusicUtils.getTopPackageName(activity));

        // At density 1.5, 3 dp is 4.5 px; the Context overload is expected to give 5 and the
        // Resources overload 4, so the two round differently.
        assertEquals(5, MusicUtils.dpToPx(app, 3f));
        assertEquals(4, MusicUtils.dpToPx(app.getResources(), 3f));
        // the app does not support RTL, so only other resources can be right to left
        assertFalse(MusicUtils.isRtl(app.getResources()));
        Configuration rtl = new Configuration();
        rtl.setLocale(new Locale("ar"));
        assertTrue(MusicUtils.isRtl(new Resources(app.getAssets(), app.getResources().getDisplayMetrics(), rtl)));
        assertEquals(2, MusicUtils.min(3, 2));
        List<PointF> points = new ArrayList<>();
        // With no angle, the first call moves (1,1) by 2 along x to (3,1); with an angle of 1.0,
        // the points at indices 2 and 3 are expected to have a y of √2 and an x of -√2
        // respectively.
        MusicUtils.addOffsetPoints(new PointF(1, 1), 2, null, points);
        MusicUtils.addOffsetPoints(new PointF(0, 0), 2, 1.0, points);
        assertEquals(new PointF(3, 1), points.get(0));
        assertEquals(Math.sqrt(2), points.get(2).y, 1e-5);
        assertEquals(-Math.sqrt(2), points.get(3).x, 1e-5);

        // Running AsyncTask work on the calling thread makes the blur happen inline, and idle()
        // then delivers its result to the view.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ImageView view = new ImageView(app);
        MusicUtils.applyBlur(app, null, view);
        idle();
        // A null bitmap leaves the view without a drawable.
        assertNull(view.getDrawable());
        MusicUtils.applyBlur(app, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), view);
        idle();
        // The 40 px wide bitmap is expected to come back 10 px wide, a quarter of its width.
        assertEquals(10, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }
}

/*
 * Drives the welcome, privacy, home and drawer screens the way a user would, then checks which
 * activity is launched next, which dialog or toast appears and which rows the content provider
 * holds. All tests share one application object and the main looper. The helpers at the bottom
 * advance that looper in simulated time (idle, frames), or poll a condition while advancing it
 * (waitFor). They also take launched intents off the application's queue one at a time (next,
 * started). Rows are written straight into the downloads table through the content resolver,
 * before or while a screen is open, so its loaders pick them up.
 */
package com.gartanex.downloadmp3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.*;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import app.model.SongChoice;
import app.music.core.event.DataChangedEvent;
import app.music.provider.*;
import app.music.search.AppConfig;
import app.song.dialog.SongOptionsSheet;
import app.ui.list.*;
import com.gartanex.downloadmp3.ui.activitys.*;
import com.lzx.musiclibs.provider.SongInfo;
import com.music.app.helper.PreferenceStore;
import com.naman14.timber.RatingActivity;
import java.io.File;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import musiclib.ConfigHolder;
import musiclib.manager.MusicPlayerImpl;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

/** The welcome screen, privacy link, home screen, drawer, ad slots and play wiring, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * The test application; its content resolver, started-activity queue and granted permissions
     * are what the helpers below read and change.
     */
    private final MusicApp app = (MusicApp) RuntimeEnvironment.getApplication();

    @Test
    public void welcome() {
        var first = Robolectric.setupActivity(WelcomeActivity.class);
        // Setting up the welcome screen requests a permission at once with code 101; it stays
        // unanswered here.
        var asked = shadowOf(first).getLastRequestedPermission();
        assertEquals(101, asked.requestCode);
        // Continue without the permission still leads to MainActivity.
        first.findViewById(R.id.continue_button).performClick();
        started(MainActivity.class);
        // Robolectric queues the permission request as a started intent after MainActivity;
        // popping it leaves the queue empty for the null check below.
        next(); // the permission request
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // With the permission granted, a fresh welcome screen starts nothing at once and opens
        // MainActivity only after a second of looper time.
        Robolectric.setupActivity(WelcomeActivity.class);
        assertNull(next());
        idle(1000);
        started(MainActivity.class);
    }

    @Test
    public void privacyLink() throws Exception {
        var welcome = Robolectric.setupActivity(WelcomeActivity.class);
        var text = (Spanned) ((TextView) welcome.findViewById(R.id.privacy_text)).getText();
        // The first clickable span in the privacy text is the link; a null view is enough to fire
        // it, and it queues the intent the policy page is built from.
        var link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        link.onClick(null);
        var page = Robolectric.buildActivity(PrivacyPolicyActivity.class, next()).setup().get();
        assertEquals(app.getString(R.string.privacy_policy_title), ((Toolbar) page.findViewById(R.id.toolbar)).getTitle());
        // The page loads a bundled asset, and that asset is then read to confirm it describes the
        // ad slots.
        assertEquals("file:///android_asset/privacy.html", shadowOf(page.webView).getLastLoadedUrl());
        assertTrue(new String(app.getAssets().open("privacy.html").readAllBytes()).contains("ad slots"));
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void home() {
        var main = Robolectric.setupActivity(MainActivity.class);
        var home = main.findFragment(HomeFragment.class);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // Child 1 of the toolbar is taken as the drawer toggle; frames then lets the open
        // animation finish before the drawer state is read.
        toolbar.getChildAt(1).performClick(); // the drawer toggle
        frames(home.drawerLayout);
        assertTrue(home.drawerLayout.isDrawerOpen(Gravity.START));
        // Back with the drawer open closes the drawer instead of finishing the activity.
        main.onBackPressed();
        frames(home.drawerLayout);
        assertFalse(home.drawerLayout.isDrawerOpen(Gravity.START) || main.isFinishing());

        // After the gift button, a second of looper time passes with no dialog shown.
        toolbar.getMenu().findItem(R.id.action_gift).getActionView().performClick();
        idle(1000);
        assertNull(ShadowDialog.getLatestDialog()); // no ad from MusicApp's provider
        toolbar.getMenu().performIdentifierAction(R.id.action_rate, 0);
        started(RatingActivity.class);

        // A downloads row flagged new plus a DataChangedEvent makes the home fragment create its
        // badge; selecting tab 2 removes it.
        download("/gone.mp3", 1);
        EventBus.getDefault().post(new DataChangedEvent());
        waitFor(() -> home.badgeView != null);
        home.tabLayout.getTabAt(2).select();
        assertNull(home.badgeView);
        // A MainActivity created afterwards opens on tab 2, so the selected tab outlives the
        // activity that chose it.
        assertEquals(2, Robolectric.setupActivity(MainActivity.class).findFragment(HomeFragment.class).tabLayout.getSelectedTabPosition());
    }

    @Test
    public void drawerItems() {
        var main = Robolectric.setupActivity(MainActivity.class);
        drawerItem(main, R.id.action_rate);
        started(RatingActivity.class);
        drawerItem(main, R.id.action_settings);
        // Settings pushes NavMenuFragment on top; back pops it, and idle(0) runs the pop before
        // the check.
        assertTrue(main.getTopFragment() instanceof NavMenuFragment);
        main.onBackPressed();
        idle(0);
        assertTrue(main.getTopFragment() instanceof HomeFragment);
        drawerItem(main, R.id.action_share);
        // Share starts a chooser that wraps an intent whose text names the app and its package.
        var share = next().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(share.contains(app.getString(R.string.app_name)) && share.contains(app.getPackageName()));
        drawerItem(main, R.id.action_sleep_timer);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        drawerItem(main, R.id.action_theme);
        started(ThemeChooseActivity.class);

        // With ad_enabled false stored as the remote config and AppConfig re-read, a MainActivity
        // created afterwards hides the theme drawer item and the gift button.
        PreferenceStore.getInstance(app).put(AppConfig.KEY_REMOTE_CONFIG, "{\"ad_enabled\":false}");
        AppConfig.getInstance().init();
        var off = Robolectric.setupActivity(MainActivity.class);
        assertFalse(off.findFragment(HomeFragment.class).navigationView.getMenu().findItem(R.id.action_theme).isVisible());
        assertFalse(((Toolbar) off.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_gift).isVisible());
    }

    @Test
    public void adSlots() throws Exception {
        // Five downloads rows backed by real temp files and not flagged new.
        for (int i = 0; i < 5; i++) download(File.createTempFile("song", ".mp3").getPath(), 0);
        var main = Robolectric.setupActivity(MainActivity.class);
        View page = ((ViewGroup) main.findViewById(R.id.view_pager)).getChildAt(2);
        ViewGroup playlists = page.findViewById(R.id.recycler_view);
        waitFor(() -> playlists.getChildCount() > 0);
        assertEquals(View.GONE, page.findViewById(R.id.ad_layout).getVisibility());
        // The first row on the playlists page is the downloads entry; waitFor lets its list load
        // all five songs.
        playlists.getChildAt(0).performClick(); // the downloads
        waitFor(() -> main.getTopFragment() instanceof SongListFragment && ((SongListFragment) main.getTopFragment()).songs.size() == 5);
        var list = (SongListFragment) main.getTopFragment();
        assertEquals(0, list.songAdapter.headers.size());

        // The options sheet gets a copy of the list and its first song; its native ad container
        // stays gone.
        var sheet = SongOptionsSheet.newInstance(new ArrayList<>(list.songs), list.songs.get(0), 0);
        sheet.showSheet(main.getSupportFragmentManager());
        idle(0);
        assertEquals(View.GONE, sheet.getDialog().findViewById(R.id.container_native_ad).getVisibility());

        // The MV screen built from the start intent has its exit interstitial ready; it is then
        // finished and driven through to destroy.
        MusicMVsActivity.start(main, list.songs.get(0));
        var mv = Robolectric.buildActivity(MusicMVsActivity.class, next()).setup();
        assertNotNull(mv.get().interstitial); // the exit ad
        mv.get().finish();
        mv.pause().stop().destroy();
    }

    @Test
    public void playWiring() {
        // Gives /a.mp3 a 1000 ms length and no prepare delay, so playing it succeeds and adds a
        // recent row keyed by that path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/a.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        play("/a.mp3");
        waitFor(() -> {
            try (var rows = app.getContentResolver().query(RecentlyTable.contentUri, null, "song_id = ?", new String[]{"/a.mp3"}, null)) {
                return rows.moveToFirst();
            }
        });
        // an online song is dropped while the MV screen shows, else played (and fails: no address)
        MusicMVsActivity.isVisible = true;
        play("");
        // An empty path is used as an online song with no address; the test waits for the sticky
        // SongChoice to be cleared, then checks that no toast was shown.
        waitFor(() -> EventBus.getDefault().getStickyEvent(SongChoice.class) == null);
        assertNull(ShadowToast.getLatestToast());
        MusicMVsActivity.isVisible = false;
        play("");
        waitFor(() -> app.getString(R.string.loadfailed).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Passes path to both k and m of a new SongInfo, then plays it as a one-song queue on the
     * shared player.
     */
    private static void play(String path) {
        var song = new SongInfo();
        song.k(path);
        song.m(path);
        ((MusicPlayerImpl) ConfigHolder.getPlayer()).play(Collections.singletonList(song), 0);
    }

    /**
     * Inserts a downloads row whose id, title and path are all path; the home test uses isNew 1 to
     * raise the tab badge.
     */
    private void download(String path, int isNew) {
        var row = new ContentValues();
        row.put("id", path);
        row.put("title", path);
        row.put("path", path);
        row.put("new", isNew);
        app.getContentResolver().insert(DownloadedTable.contentUri, row);
    }

    /**
     * Pops the next intent started through the application, or null when none is queued; each call
     * consumes one.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Asserts that the popped intent targets the given class; an empty queue makes this throw
     * instead.
     */
    private void started(Class<?> activity) {
        assertEquals(activity.getName(), next().getComponent().getClassName());
    }

    /**
     * Runs the drawer menu action with the given id, then 300 ms of looper time so the result is
     * in place.
     */
    private static void drawerItem(MainActivity main, int id) {
        main.findFragment(HomeFragment.class).navigationView.getMenu().performIdentifierAction(id, 0);
        idle(300);
    }

    /**
     * Thirty rounds of computeScroll plus 16 ms, about 480 ms of simulated time, so the drawer's
     * scroller reaches its end.
     */
    private static void frames(View drawer) {
        for (int i = 0; i < 30; i++) {
            drawer.computeScroll();
            idle(16);
        }
    }

    /**
     * Runs every main-looper task due within millis, moving the simulated clock forward by that
     * much.
     */
    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Up to 500 rounds of a real 20 ms park and 10 ms of looper time, so background threads can
     * finish. That is about 10 s of wall time and 5 s simulated; the final assert fails the test
     * if the condition never holds.
     */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            LockSupport.parkNanos(20_000_000);
            idle(10);
        }
        assertTrue(done.getAsBoolean());
    }
}

/*
 * Opens ThemeChooseActivity from the main screen's drawer and checks its list, taps, seek bars,
 * deletion, saving and layout under Robolectric on a 411 by 891 dp screen. setUp clears the static
 * themes list, writes two 60 by 100 PNG files and inserts a ThemeLocalTable row for each with ids
 * 7 and 8, then registers the test on the default EventBus so onThemeChanged counts
 * ThemeChangedEvent posts. Each test calls open() first, which sets main, controller and screen
 * and waits for the list to load. cell() binds a new holder for a position instead of reading
 * laid-out children, and marks() sums up each cell's mark and delete button.
 */
package com.gartanex.downloadmp3.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import app.music.provider.ThemeLocalTable;
import app.ui.list.HomeFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gartanex.downloadmp3.R;
import com.gartanex.downloadmp3.model.MusicTheme;
import com.music.app.event.ThemeChangedEvent;
import com.music.app.helper.PreferenceStore;
import com.music.app.helper.SettingsHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The theme chooser's jobs, each opened from the main screen's drawer, on two picture files of the test's own. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ThemeChooserTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    /**
     * Written in setUp; deletion tests check whether they still exist.
     */
    private final File[] files = new File[2];
    private ActivityController<ThemeChooseActivity> controller;
    private ThemeChooseActivity screen;
    private MainActivity main;
    /**
     * Counted by onThemeChanged; tests expect 0 after leaving without a change and 1 after a
     * changed theme is saved.
     */
    private int events;

    @Before
    public void setUp() throws Exception {
        // themes is static, so a list left by an earlier test would pass open()'s wait before this
        // test's rows are loaded.
        ThemeChooseActivity.themes.clear();
        for (int i = 0; i < 2; i++) {
            files[i] = new File(RuntimeEnvironment.getApplication().getFilesDir(), "theme" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(files[i])) {
                Bitmap.createBitmap(60, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ContentValues row = new ContentValues();
            row.put("file_path", files[i].getPath());
            // Ids 7 and 8 follow insertion order; deleting theme0 must leave only the row with id
            // 8.
            row.put("id", 7 + i);
            resolver.insert(ThemeLocalTable.contentUri, row);
        }
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering keeps a finished test instance from receiving events posted in later
        // tests.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onThemeChanged(ThemeChangedEvent event) {
        events++;
    }

    /** The drawer's theme item on the main screen, then the screen it starts, with its list loaded. */
    private void open() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = main.findFragment(HomeFragment.class);
        home.navigationView.getMenu().performIdentifierAction(R.id.action_theme, 0);
        // Runs main-looper work delayed by up to 300 ms after the menu action, before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent started = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(ThemeChooseActivity.class.getName(), started.getComponent().getClassName());
        controller = Robolectric.buildActivity(ThemeChooseActivity.class, started).setup();
        screen = controller.get();
        // The list loads asynchronously, so the screen is not usable until themes has entries.
        until(() -> ThemeChooseActivity.themes.size() > 0);
    }

    private static void until(Callable<Boolean> done) throws Exception {
        // Allows 20 seconds, checks the condition after each idle so posted work is seen, and
        // fails with AssertionError on timeout.
        long end = System.currentTimeMillis() + 20000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out");
    }

    /** The list's cell at a position, bound by the screen's adapter. */
    private View cell(int position) {
        RecyclerView.Adapter adapter = screen.themeList.getAdapter();
        // View type 0 is used for every position. A fresh holder per call means a click on it goes
        // through the adapter's listener for that position.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(screen.themeList, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private boolean shown(int position, int id) {
        return cell(position).findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String marks() {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < ThemeChooseActivity.themes.size(); i++) {
            // Each cell gives two characters, 'M' when theme_mark is visible and 'D' when
            // delete_button is visible, so "M- -D" is a marked cell then a deletable one.
            out.append(shown(i, R.id.theme_mark) ? 'M' : '-').append(shown(i, R.id.delete_button) ? 'D' : '-').append(' ');
        }
        return out.toString().trim();
    }

    private void drag(SeekBar bar, float x) {
        long t = SystemClock.uptimeMillis();
        // Down and up at the same x, with y 5 and no meta state, move the bar to that x and
        // release it.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
    }

    @Test
    public void listShowsAddCellCustomThemesThenBuiltIns() throws Exception {
        open();
        StringBuilder order = new StringBuilder();
        for (MusicTheme theme : ThemeChooseActivity.themes) {
            order.append(theme.addItem ? "+" : theme.isCustom() ? new File(theme.path).getName() : theme.drawableIndex).append(' ');
        }
        // The add cell comes first, then the custom files in insertion order, then the six
        // built-ins 100 to 105, nine in all.
        assertEquals("+ theme0.png theme1.png 100 101 102 103 104 105", order.toString().trim());
        assertEquals(9, screen.themeList.getAdapter().getItemCount());
        // The add cell and the default built-in 100 carry the mark; only the custom cells show
        // delete buttons.
        assertEquals("M- -D -D M- -- -- -- -- --", marks());
    }

    @Test
    public void tappingAThemeAppliesItWithTheBarsValues() throws Exception {
        open();
        Drawable preview = screen.previewImage.getDrawable();
        Drawable window = screen.getWindow().getDecorView().getBackground();
        // With the alpha bar at 30, the tapped theme gets alpha 0.8, and 0.8 × 255 = 204 is the
        // preview drawable's alpha; dim keeps 0.1.
        screen.alphaSeekBar.setProgress(30);
        cell(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        MusicTheme tapped = ThemeChooseActivity.themes.get(2);
        assertSame(tapped, screen.currentTheme);
        assertEquals(0.1f, tapped.dim, 0f);
        assertEquals(0.8f, tapped.alpha, 0f);
        assertNotSame(preview, screen.previewImage.getDrawable());
        assertEquals(204, screen.previewImage.getDrawable().getAlpha());
        assertNotSame(window, screen.getWindow().getDecorView().getBackground());
        assertEquals("M- -D MD -- -- -- -- -- --", marks());
    }

    @Test
    public void barsChangeThePreviewWhenReleased() throws Exception {
        open();
        Drawable before = screen.previewImage.getDrawable();
        // Releasing at the bar's full width sets dim to 35 and replaces the preview drawable.
        drag(screen.dimSeekBar, screen.dimSeekBar.getWidth());
        assertEquals(35f, screen.currentTheme.dim, 0f);
        assertNotSame(before, screen.previewImage.getDrawable());

        // At x 0 alpha becomes 0.5, and 0.5 × 255 = 127.5 appears as 127.
        drag(screen.alphaSeekBar, 0);
        assertEquals(0.5f, screen.currentTheme.alpha, 0f);
        assertEquals(127, screen.previewImage.getDrawable().getAlpha());

        drag(screen.dimSeekBar, 0);
        assertEquals("a dim of 0 is kept as 0.1", 0.1f, screen.currentTheme.dim, 0f);
    }

    @Test
    public void aRecreatedScreenKeepsTheEditedTheme() throws Exception {
        open();
        drag(screen.dimSeekBar, screen.dimSeekBar.getWidth());
        // The edited dim of 35 must survive recreation.
        controller.recreate();
        assertEquals(35f, controller.get().currentTheme.dim, 0f);
    }

    @Test
    public void deletingACustomThemeAsksThenRemovesFileRowAndCell() throws Exception {
        open();
        // Cell 1 is theme0.png; the negative button keeps its file and all nine themes.
        cell(1).findViewById(R.id.delete_button).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(files[0].exists());
        assertEquals(9, ThemeChooseActivity.themes.size());

        cell(1).findViewById(R.id.delete_button).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // After confirming, the file and the row with id 7 are removed, and theme1 moves up to
        // index 1.
        until(() -> ThemeChooseActivity.themes.size() == 8);
        assertFalse(files[0].exists());
        try (Cursor c = resolver.query(ThemeLocalTable.contentUri, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(8, c.getLong(c.getColumnIndexOrThrow("id")));
        }
        assertEquals(files[1].getPath(), ThemeChooseActivity.themes.get(1).path);
        assertEquals(8, screen.themeList.getAdapter().getItemCount());
    }

    @Test
    public void leavingSavesAChangedThemeOnlyAndTheNextVisitUsesIt() throws Exception {
        open();
        // Leaving without a change saves no theme index and posts no event; the sleep and idle
        // give background work time to finish.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PreferenceStore.prefs().contains(SettingsHelper.KEY_THEME_INDEX));
        assertEquals(0, events);

        open();
        Drawable mainBackground = main.getWindow().getDecorView().getBackground();
        // Tapping cell 2 (theme1) and leaving posts one event, stores theme1 as current and
        // replaces the main window's background.
        cell(2).performClick();
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        until(() -> events == 1);
        assertEquals(files[1].getPath(), SettingsHelper.getCurrentTheme().path);
        assertNotSame(mainBackground, main.getWindow().getDecorView().getBackground());

        open();
        // The next visit starts from the saved theme1, so its cell carries the mark.
        assertEquals(files[1].getPath(), screen.savedTheme.path);
        assertEquals("M- -D MD -- -- -- -- -- --", marks());
    }

    @Test
    public void tappingTheAddCellKeepsTheTheme() throws Exception {
        open();
        MusicTheme current = screen.currentTheme;
        // The add cell is not a theme, so the current built-in 100 stays.
        cell(0).performClick();
        assertSame(current, screen.currentTheme);
        assertEquals(100, current.drawableIndex);
    }

    @Test
    public void previewFitsATallScreen() throws Exception {
        open();
        ViewGroup.LayoutParams size = screen.previewImage.getLayoutParams();
        assertTrue(size.height > 0);
        // The width is the height times 0.589, truncated by the int cast.
        assertEquals((int) (size.height * 0.589f), size.width);
    }
}

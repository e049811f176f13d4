/*
 * Theme picker: a horizontal theme list above a preview image, with two seek bars for dim and
 * alpha. savedTheme is the stored theme from SettingsHelper. currentTheme is an editable copy that
 * list taps and seek bars change and the preview renders. When the screen finishes, onStop
 * compares the two; if they differ, it saves currentTheme in the background and then posts a
 * ThemeChangedEvent. The theme list is static and loaded by ThemeLoadTask only when empty. Custom
 * themes are deleted from disk, from the content provider and from that list.
 */
package com.gartanex.downloadmp3.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.VungleAdHelper;

import com.bumptech.glide.Glide;

import com.async.task.BackgroundTask;
import com.async.task.TaskExecutor;
import com.facebook.appevents.AppEventsLogger;
import com.haibin.android.bean.AdAppRems;
import com.gartanex.downloadmp3.MusicApp;
import com.gartanex.downloadmp3.R;
import com.gartanex.downloadmp3.model.MusicTheme;
import app.music.PrefKeys;
import app.music.provider.ThemeLocalTable;
import com.music.app.event.ThemeChangedEvent;
import com.music.app.helper.ImageLoader;
import com.music.app.helper.SettingsHelper;
import com.music.app.helper.SpaceItemDecoration;
import com.music.app.helper.ViewStyler;
import app.ui.actions.ThemeLoadTask;

import me.yokeyword.fragmentation.SupportActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

public class ThemeChooseActivity extends SupportActivity {
    /**
     * Static, so the list outlives this activity and a later visit reuses it instead of loading
     * again.
     */
    public static ArrayList<MusicTheme> themes = new ArrayList();
    public static final AdAppRems promoAd = new AdAppRems("", "Free Music Player - Mp3 Player, Themes, Equalizer", "Select local picture as theme background picture, please download free music player", ImageLoader.getIcon(ImageLoader.APP_ICON), 100);
    public ImageView previewImage;
    public MusicTheme savedTheme, currentTheme;
    public RecyclerView themeList;
    public SeekBar dimSeekBar, alphaSeekBar;

    public View headerView, footerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewStyler.applyBackground(getWindow().getDecorView(), 20, 1.0f);
        setContentView(2131492906);

        Glide.get(MusicApp.instance).clearMemory();

        VungleAdHelper.loadPlayAd();

        AppEventsLogger logger = AppEventsLogger.newLogger(MusicApp.instance);
        Bundle params = new Bundle();
        logger.logEvent(PrefKeys.decode("AAEIFydZXhwXAycMVFwW"), params);

        // A recreated screen restores its edited copy here, before the rest of onCreate.
        if (savedInstanceState != null)
            currentTheme = savedInstanceState.getParcelable("currentThemeMode");


        ImageLoader.initStatusBar(this);
        this.themeList = (RecyclerView) this.findViewById(2131296973);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.themeList.setLayoutManager(linearLayoutManager);
        ////RecyclerView设置item间距
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(ImageLoader.dpToPx(10));
        this.themeList.addItemDecoration(itemDecoration);
        // The adapter holds the static list itself, so changes to that list appear after
        // notifyDataSetChanged, as deleteThemeAndRefresh does.
        this.themeList.setAdapter(new ThemeAdapter(this, this,
                2131493078, ThemeChooseActivity.themes));
        if (ThemeChooseActivity.themes.size() <= 0) {
            TaskExecutor.execute(new ThemeLoadTask(this));
        }


        this.previewImage = findViewById(2131296971);
        ViewStyler.applyBackground(this.previewImage, -1, -1);


        this.dimSeekBar = this.findViewById(2131296870);
        this.dimSeekBar.getThumb().setColorFilter(0xffffffff, PorterDuff.Mode.SRC_ATOP);
        MusicTheme savedMusicTheme = SettingsHelper.getCurrentTheme();
        if (savedMusicTheme != null) {
            // The stored dim is used directly as progress, truncated to an int.
            this.dimSeekBar.setProgress((int) (savedMusicTheme.dim));
        }
        this.dimSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A released progress of 0 becomes 0.1, so dim is never stored as zero; progress
                // 40 stays 40. The preview updates only on release, not while dragging. onCreate
                // has already assigned currentTheme before any touch can reach this listener.
                float dim = seekBar.getProgress();
                if (dim == 0) dim = 0.1f;
                currentTheme.dim = dim;
                ViewStyler.renderTheme(currentTheme, ThemeChooseActivity.this.previewImage);
            }
        });


        this.alphaSeekBar = this.findViewById(2131296869);
        this.alphaSeekBar.getThumb().setColorFilter(0xffffffff, PorterDuff.Mode.SRC_ATOP);
        if (savedMusicTheme != null) {
            // Alpha is stored as a fraction and the bar is offset by 50. For example, alpha 0.8
            // gives 80, which gives progress 30.
            int viewAlpha = (int) (savedMusicTheme.alpha * 100);
            this.alphaSeekBar.setProgress(viewAlpha - 50);
        }
        this.alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Reverses the mapping set in onCreate: progress 30 gives (30 + 50) / 100 = 0.8.
                // Progress 0 gives 0.5, the lowest alpha this bar can set.
                float alpha = (float) (seekBar.getProgress() + 50) / 100f;
                currentTheme.alpha = alpha;
                ViewStyler.applyAlpha(ThemeChooseActivity.this.previewImage, alpha);
            }
        });

        this.headerView = findViewById(2131296365);
        this.headerView.setPadding(ImageLoader.dpToPx(0), 0, ImageLoader.dpToPx(0), 0);
        this.footerView = findViewById(2131296398);
        this.footerView.setPadding(ImageLoader.dpToPx(0), 0, ImageLoader.dpToPx(0), 0);
        final Toolbar toolbar = findViewById(2131296992);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ////获取view的宽高
        int size = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        this.headerView.measure(size, size);
        this.footerView.measure(size, size);
        toolbar.measure(size, size);
        ViewGroup.LayoutParams previewImageLayoutParams = this.previewImage.getLayoutParams();
        // Subtracts the status bar, toolbar, header, footer and fixed gaps of 10 + 22 + 21 + 121 +
        // 2 × 19 = 212 dp from the screen height. The width is then height × 0.589; a 1000 px tall
        // preview is 589 px wide.
        previewImageLayoutParams.height = ImageLoader.getScreenHeight()
                - ImageLoader.getStatusBarHeight(this) - ImageLoader.dpToPx(10) - ImageLoader.dpToPx(22) - ImageLoader.dpToPx(21) - ImageLoader.dpToPx(121) - toolbar.getMeasuredHeight()
                - ImageLoader.dpToPx(19) * 2 - this.headerView.getMeasuredHeight() - this.footerView.getMeasuredHeight();
        previewImageLayoutParams.width = (int) ((previewImageLayoutParams.height) * 0.589f);

        this.savedTheme = SettingsHelper.getCurrentTheme();
        // currentTheme is an editable copy, so savedTheme stays the baseline compared in onStop. A
        // recreated screen keeps the copy it restored.
        if (currentTheme == null)
            this.currentTheme = new MusicTheme(savedTheme.path, savedTheme.drawableIndex, savedTheme.dim, savedTheme.alpha, savedTheme.addItem, savedTheme.id);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key that onCreate reads back.
        if (currentTheme != null)
            outState.putParcelable("currentThemeMode", currentTheme);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a finishing screen commits its choice. When savedTheme is null, the early return
        // also skips the interstitial below.
        if (isFinishing()) {
            new StringBuilder("onStop ").append(currentTheme.equals(savedTheme)).toString();
            try {
                if (savedTheme == null) return;
                // An unchanged theme is not written and no event is sent.
                if (currentTheme != null && !currentTheme.equals(savedTheme)) {
                    TaskExecutor.execute(new BackgroundTask<Void>() {
                        @Override
                        public void onPostExecute(Void params) {
                            // The event is posted from onPostExecute, so it follows the save made
                            // in doInBackground.
                            EventBus.getDefault().post(new ThemeChangedEvent());
                        }

                        @Override
                        public Void doInBackground() throws InterruptedException {
                            SettingsHelper.saveTheme(currentTheme);
                            return null;
                        }
                    });
                }
            } catch (Throwable t) {
                t.getMessage();
            }
            VungleAdHelper.playInterstitialAd();
        }

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    public static void start(Activity context) {
        Intent intent = new Intent(context, ThemeChooseActivity.class);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.slide_in_right, 0);
    }

    //////////////////////////////////start static method/////////////////////////

    public static void deleteThemeFor(ThemeChooseActivity themeChooseActivity, MusicTheme musicTheme) {
        themeChooseActivity.deleteThemeAndRefresh(musicTheme);
    }
    //////////////////////////////////end static method/////////////////////////

    public final void deleteThemeAndRefresh(final MusicTheme musicTheme) {
        // The file and provider row are deleted in the background. The static list entry is
        // removed, and the adapter refreshed, only afterwards and only while this screen is not
        // finishing.
        TaskExecutor.execute(new BackgroundTask<Void>() {
            @Override
            public void onPostExecute(Void params) {
                if (!ThemeChooseActivity.this.isFinishing()) {
                    ThemeChooseActivity.themes.remove(musicTheme);
                    ThemeChooseActivity.this.themeList.getAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public Void doInBackground() throws InterruptedException {
                // ThemeAdapter attaches the delete control only to custom themes, so this theme
                // has a path. The file is deleted only if it exists.
                File file = new File(musicTheme.path);
                if (file.exists()) {
                    file.delete();
                }
                final long id = musicTheme.id;
                try {
                    // Deletes the provider row whose id column equals the theme's id, for example
                    // the selection "id=7". A failure is swallowed, so the list still updates.
                    MusicApp.instance.getContentResolver().delete(
                            ThemeLocalTable.contentUri,
                            "id" + "=" + id,
                            null);
                } catch (Throwable throwable) {
                    throwable.getMessage();
                }

                return null;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home leads to onBackPressed and finish, and the onStop that follows sees isFinishing and
        // commits the theme.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}

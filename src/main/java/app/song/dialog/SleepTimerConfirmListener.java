/*
 * Turns the dialog's seek-bar value into a one-shot pause of playback. The chosen minutes are
 * saved, any pending stop is removed, and a new stop is posted on a main-looper Handler for an
 * uptime deadline. HANDLER and STOP_PLAYBACK are static, so cancelScheduledStop, also called by
 * the cancel line, always removes the same runnable that onClick posted.
 */
package app.song.dialog;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.SeekBar;

import app.music.helper.AppSettings;

import com.afollestad.materialdialogs.MaterialDialog;
import com.music.app.helper.SettingsHelper;

import musiclib.ConfigHolder;
import musiclib.manager.MusicPlayerImpl;

/**
 * The sleep-timer dialog's start button: saves the chosen minutes and pauses playback when they are up
 * (0 minutes sets no timer).
 */
public class SleepTimerConfirmListener implements View.OnClickListener {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Runnable STOP_PLAYBACK = new Runnable() {
        @Override
        public void run() {
            AppSettings.sleepTimerActive = false;
            ((MusicPlayerImpl) ConfigHolder.getPlayer()).pause();
        }
    };

    /** When the armed timer stops playback, on the SystemClock.uptimeMillis() clock. */
    static long stopAt;

    private final SeekBar seekBar;
    private final MaterialDialog dialog;

    public SleepTimerConfirmListener(SeekBar seekBar, MaterialDialog dialog) {
        this.seekBar = seekBar;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        int minutes = seekBar.getProgress();
        SettingsHelper.setSleepTimerMinutes(minutes);
        // Clearing first means a second confirm replaces the old stop instead of adding one; with
        // 0 minutes this alone drops the timer.
        cancelScheduledStop();
        AppSettings.sleepTimerActive = minutes > 0;
        if (minutes > 0) {
            // postAtTime reads its time on the uptimeMillis clock; for 30 minutes the deadline is
            // now + 30 * 60 * 1000L = 1,800,000 ms, long because of the L.
            stopAt = SystemClock.uptimeMillis() + minutes * 60 * 1000L;
            HANDLER.postAtTime(STOP_PLAYBACK, stopAt);
        }
        dialog.dismiss();
    }

    static void cancelScheduledStop() {
        HANDLER.removeCallbacks(STOP_PLAYBACK);
    }
}

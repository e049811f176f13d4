package app.song.dialog;

import android.view.View;

import app.music.helper.AppSettings;
import app.music.provider.MusicUtils;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * The sleep-timer dialog's cancel line: the timer is dropped and playback will not be stopped.
 */
public class SleepTimerCancelListener implements View.OnClickListener {
    private final MaterialDialog dialog;

    public SleepTimerCancelListener(MaterialDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AppSettings.sleepTimerActive = false;
        if (MusicUtils.sleepTimer != null) {
            MusicUtils.sleepTimer.cancel();
        }
        SleepTimerConfirmListener.cancelScheduledStop();
        dialog.dismiss();
    }
}

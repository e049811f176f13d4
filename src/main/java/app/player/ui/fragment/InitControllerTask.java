package app.player.ui.fragment;

import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.async.task.BackgroundTask;
import com.gartanex.downloadmp3.R;

import musiclib.ConfigHolder;
import musiclib.manager.MusicPlayerImpl;

/**
 * The media controller can connect after the player screen is built, and the shuffle and repeat
 * icons set then read "none". This waits a short while for the controller, then sets both icons
 * from its modes, if the fragment is still on screen.
 */
public class InitControllerTask extends BackgroundTask<MediaControllerCompat> {

    /** How long to wait for the controller, in 50 ms steps (2 seconds). */
    public static final int MAX_WAIT_STEPS = 40;

    public final PlayerFragment fragment;

    public InitControllerTask(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public MediaControllerCompat doInBackground() throws InterruptedException {
        for (int i = 0; i < MAX_WAIT_STEPS; i++) {
            MediaControllerCompat mediaController = mediaController();
            if (mediaController != null) {
                return mediaController;
            }
            Thread.sleep(50);
        }
        return mediaController();
    }

    @Override
    public void onSuccess(MediaControllerCompat mediaController) {
        if (mediaController == null || !fragment.isAdded() || fragment.shuffleButton == null) {
            return;
        }
        if (mediaController.getShuffleMode() > PlaybackStateCompat.SHUFFLE_MODE_NONE) {
            fragment.shuffleButton.setImageResource(R.drawable.ic_random_active_btn_new_player);
        } else {
            fragment.shuffleButton.setImageResource(R.drawable.ic_random_btn_new_player);
        }
        fragment.updateRepeatIcon(mediaController.getRepeatMode());
    }

    public static MediaControllerCompat mediaController() {
        return ((MusicPlayerImpl) ConfigHolder.getPlayer()).controller.mediaController;
    }
}

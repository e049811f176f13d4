/*
 * Toggles shuffle from the mode the media controller reports, and sets the icon at once rather
 * than waiting for the controller to confirm. InitControllerTask uses the same two icons when the
 * screen opens.
 */
package app.player.ui.fragment;

import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;

import com.gartanex.downloadmp3.R;

import musiclib.ConfigHolder;
import musiclib.manager.MusicPlayerImpl;

/**
 * Turns shuffle on or off. The current mode is read from the media controller (none without a
 * controller), and the icon shows the new mode.
 */
public class ShuffleClickListener implements View.OnClickListener {
    public final PlayerFragment fragment;

    public ShuffleClickListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MusicPlayerImpl player = (MusicPlayerImpl) ConfigHolder.getPlayer();
        MediaControllerCompat mediaController = player.controller.mediaController;
        // Without a controller shuffle counts as off, so the tap turns it on.
        int mode = mediaController == null ? PlaybackStateCompat.SHUFFLE_MODE_NONE : mediaController.getShuffleMode();
        // Any mode above none, whether all or group, counts as on and is turned off.
        if (mode > PlaybackStateCompat.SHUFFLE_MODE_NONE) {
            player.setShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_NONE);
            fragment.shuffleButton.setImageResource(R.drawable.ic_random_btn_new_player);
        } else {
            player.setShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_ALL);
            fragment.shuffleButton.setImageResource(R.drawable.ic_random_active_btn_new_player);
        }
    }
}

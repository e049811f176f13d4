package app.player.ui.fragment;

import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;

import com.gartanex.downloadmp3.R;

import musiclib.ConfigHolder;
import musiclib.manager.MusicPlayerImpl;

/**
 * The player's play/pause button, as the mini player's: an idle player plays the shown song (or
 * the queue's first), a playing one pauses, and any other state resumes. The icon changes only
 * after a play call returns, so a thrown failure leaves it as it was.
 */
public class PlayPauseClickListener implements View.OnClickListener {
    public final PlayerFragment fragment;

    public PlayPauseClickListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MusicPlayerImpl player = (MusicPlayerImpl) ConfigHolder.getPlayer();
        if (player.getState() == PlaybackStateCompat.STATE_NONE) {
            try {
                if (fragment.currentSong != null) {
                    player.playSong(fragment.currentSong);
                } else {
                    player.playIndex(0);
                }
                fragment.playPauseButton.setImageResource(R.drawable.ic_pause_btn_new_player);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else if (player.isPlaying()) {
            player.pause();
            fragment.playPauseButton.setImageResource(R.drawable.ic_play_circle_btn_new_player);
        } else {
            player.play();
            fragment.playPauseButton.setImageResource(R.drawable.ic_pause_btn_new_player);
        }
    }
}

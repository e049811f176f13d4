package app.player.ui.fragment;

import android.widget.SeekBar;

import com.music.app.helper.ImageLoader;

import musiclib.ConfigHolder;
import musiclib.manager.MusicPlayerImpl;

/**
 * The player's seek bar. While the thumb is held the progress updater stops, so it does not move
 * the thumb back, and the time text follows the thumb. Letting go seeks the player and the lyrics
 * there, and restarts the updater if the song is playing.
 */
public class SeekListener implements SeekBar.OnSeekBarChangeListener {
    public final PlayerFragment fragment;

    public SeekListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            fragment.currentTimeText.setText(ImageLoader.formatTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        fragment.progressUpdater.stop();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        MusicPlayerImpl player = (MusicPlayerImpl) ConfigHolder.getPlayer();
        long position = seekBar.getProgress();
        player.seekTo(position);
        if (fragment.lrcView != null) {
            fragment.lrcView.updateTime(position);
        }
        if (player.isPlaying()) {
            fragment.progressUpdater.start();
        }
    }
}

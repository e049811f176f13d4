package app.player.ui.fragment;

import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;

import musiclib.ConfigHolder;
import musiclib.manager.MusicPlayerImpl;

/**
 * Steps the repeat mode: none, then the whole queue, then the one song, then none again. The
 * current mode is read from the media controller (none without a controller or with an unknown
 * value); the icon follows the new mode.
 */
public class RepeatClickListener implements View.OnClickListener {
    public final PlayerFragment fragment;

    public RepeatClickListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MusicPlayerImpl player = (MusicPlayerImpl) ConfigHolder.getPlayer();
        MediaControllerCompat mediaController = player.controller.mediaController;
        int mode = mediaController == null ? PlaybackStateCompat.REPEAT_MODE_NONE : mediaController.getRepeatMode();
        int next;
        if (mode == PlaybackStateCompat.REPEAT_MODE_ALL) {
            next = PlaybackStateCompat.REPEAT_MODE_ONE;
        } else if (mode == PlaybackStateCompat.REPEAT_MODE_ONE) {
            next = PlaybackStateCompat.REPEAT_MODE_NONE;
        } else {
            next = PlaybackStateCompat.REPEAT_MODE_ALL;
        }
        player.setRepeatMode(next);
        fragment.updateRepeatIcon(next);
    }
}

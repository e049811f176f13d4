package app.player.ui.fragment;

import android.view.View;

/**
 * The player's "more" button: the song menu (add to playlist, ringtone, share) for the song on
 * screen, anchored to the button.
 */
public class MoreClickListener implements View.OnClickListener {
    public final PlayerFragment fragment;

    public MoreClickListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.currentSong != null) {
            fragment.showMoreMenu(fragment.currentSong, v);
        }
    }
}

package app.player.ui.fragment;

import android.view.View;

import musiclib.ConfigHolder;
import musiclib.manager.MusicPlayerImpl;

/**
 * Skips to the next song of the queue; the player's mode picks which one.
 */
public class NextClickListener implements View.OnClickListener {
    public final PlayerFragment fragment;

    public NextClickListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((MusicPlayerImpl) ConfigHolder.getPlayer()).skipToNext();
    }
}

/*
 * Sends the player screen's previous button to the shared player; it reads nothing from the
 * fragment.
 */
package app.player.ui.fragment;

import android.view.View;

import musiclib.ConfigHolder;
import musiclib.manager.MusicPlayerImpl;

/**
 * Goes back to the previous song of the queue.
 */
public class PreviousClickListener implements View.OnClickListener {
    public final PlayerFragment fragment;

    public PreviousClickListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The player from ConfigHolder must be a MusicPlayerImpl, or the cast throws.
     */
    @Override
    public void onClick(View v) {
        ((MusicPlayerImpl) ConfigHolder.getPlayer()).skipToPrevious();
    }
}

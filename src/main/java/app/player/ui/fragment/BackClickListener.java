package app.player.ui.fragment;

import android.view.View;

/**
 * The player's down arrow: closes the player screen.
 */
public class BackClickListener implements View.OnClickListener {
    public final PlayerFragment fragment;

    public BackClickListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        PlayerFragment.activityOfFinish(fragment).finish();
    }
}

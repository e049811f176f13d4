package app.player.ui.fragment;

import android.view.View;

import app.ui.adapter.DragAdapter;

import musiclib.ConfigHolder;
import musiclib.manager.MusicPlayerImpl;

/**
 * Taps on the player's queue: a row plays that song of the queue; its more button opens the song
 * menu for it.
 */
public class PlaylistItemListener implements DragAdapter.OnItemClickListener {
    public final PlayerFragment fragment;

    public PlaylistItemListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        if (position < 0 || position >= fragment.playlistAdapter.songs.size()) {
            return;
        }
        ((MusicPlayerImpl) ConfigHolder.getPlayer()).playSong(fragment.playlistAdapter.songs.get(position));
    }

    @Override
    public void onMoreClick(View view, int position) {
        if (position < 0 || position >= fragment.playlistAdapter.songs.size()) {
            return;
        }
        fragment.showMoreMenu(fragment.playlistAdapter.songs.get(position), view);
    }
}

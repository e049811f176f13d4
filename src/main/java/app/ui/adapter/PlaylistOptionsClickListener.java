/*
 * Opens the options menu for a playlist row through ImageLoader.showPlaylistMenu, anchored to the
 * clicked view.
 */
package app.ui.adapter;

import android.app.Activity;
import android.view.View;

import app.model.Playlist;
import com.music.app.helper.ImageLoader;

public class PlaylistOptionsClickListener implements View.OnClickListener {

    public final PlaylistAdapter holder;
    public final Playlist playlist;

    public PlaylistOptionsClickListener(PlaylistAdapter holder, Playlist playlist) {

        this.holder = holder;
        this.playlist = playlist;
    }

    @Override
    public void onClick(View v) {
        // Type 4 passes true as the last argument; every other type passes false.
        if (playlist.type == 4) {
            // holder.context must be an Activity, or this cast throws.
            ImageLoader.showPlaylistMenu((Activity) holder.context, v, playlist, true);

        } else {
            ImageLoader.showPlaylistMenu((Activity) holder.context, v, playlist, false);

        }
    }
}

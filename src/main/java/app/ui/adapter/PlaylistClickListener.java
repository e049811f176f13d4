package app.ui.adapter;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;

import app.model2.Playlist;
import app.music.provider.DownloadedTable;
import app.ui.list.SongListFragment;

import c.w.a.f_2;

import com.gartanex.downloadmp3.MusicApp;
import com.gartanex.downloadmp3.ui.activitys.MainActivity;

/**
 * Opens a SongListFragment for the tapped playlist.
 */
public class PlaylistClickListener implements View.OnClickListener {

    public final PlaylistAdapter holder;
    public final Playlist playlist;

    public PlaylistClickListener(PlaylistAdapter holder, final Playlist playlist) {

        this.holder = holder;
        this.playlist = playlist;

    }

    @Override
    public void onClick(View view) {
        // For type 5, the badge is cleared at once and stored songs flagged new are reset to 0.
        // The list opens regardless.
        if (playlist.type == 5) {
            playlist.selected = false;
            holder.notifyDataSetChanged();
            // Clear the "new" flag of downloaded songs in the background
            f_2.a(new Runnable() {
                @Override
                public void run() {
                    try {
                        ContentValues values = new ContentValues(1);
                        values.put("new", 0);
                        MusicApp.instance.getContentResolver().update(DownloadedTable.contentUri, values, "new= ?", new String[]{"1"});
                    } catch (Throwable e) {
                        // A failed update is ignored, so the rows keep their flag.
                        e.getMessage();
                    }
                }
            });

        }
        // holder.g must be a MainActivity, or the cast throws.
        f.c.a.a_2 router = ((f.c.a.h_2) ((MainActivity) holder.g).x()).l();
        SongListFragment fragment = new SongListFragment();
        Bundle bundle = new Bundle();
        // SongListFragment reads the type, playlistid and name keys from these arguments.
        bundle.putInt("type", playlist.type);
        bundle.putString("playlistid", playlist.id);
        bundle.putString("name", playlist.name);
        fragment.n(bundle);
        router.a(fragment, 2);
    }
}

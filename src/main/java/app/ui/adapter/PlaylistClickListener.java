/*
 * Opens a playlist's songs when its row is tapped. For type 5 it first clears the row's selected
 * flag on screen and, on a background task, resets the "new" column from 1 to 0 in the downloaded
 * table. In every case it starts a SongListFragment on top of the MainActivity's top fragment,
 * passing the playlist's type, id and name.
 */
package app.ui.adapter;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;

import app.model.Playlist;
import app.music.provider.DownloadedTable;
import app.ui.list.SongListFragment;

import com.async.task.TaskExecutor;

import me.yokeyword.fragmentation.ISupportFragment;

import com.gartanex.downloadmp3.MusicApp;
import com.gartanex.downloadmp3.ui.activitys.MainActivity;

public class PlaylistClickListener implements View.OnClickListener {

    public final PlaylistAdapter holder;
    public final Playlist playlist;

    public PlaylistClickListener(PlaylistAdapter holder, final Playlist playlist) {

        this.holder = holder;
        this.playlist = playlist;

    }

    @Override
    public void onClick(View view) {
        if (playlist.type == 5) {
            playlist.selected = false;
            // The list is refreshed at once, before the database update below, so the flag
            // disappears without waiting for it.
            holder.notifyDataSetChanged();
            // Clear the "new" flag of downloaded songs in the background
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ContentValues values = new ContentValues(1);
                        values.put("new", 0);
                        // Only rows whose "new" value is "1" are updated; errors are dropped.
                        MusicApp.instance.getContentResolver().update(DownloadedTable.contentUri, values, "new= ?", new String[]{"1"});
                    } catch (Throwable e) {
                        e.getMessage();
                    }
                }
            });

        }
        // holder.context must be a MainActivity, or the cast throws.
        me.yokeyword.fragmentation.ExtraTransaction router = ((MainActivity) holder.context).getTopFragment().extraTransaction();
        SongListFragment fragment = new SongListFragment();
        Bundle bundle = new Bundle();
        // SongListFragment reads its playlist from these three argument keys.
        bundle.putInt("type", playlist.type);
        bundle.putString("playlistid", playlist.id);
        bundle.putString("name", playlist.name);
        fragment.setArguments(bundle);
        // SINGLETASK is the fragmentation library's launch mode that reuses an instance already in
        // the stack.
        router.start(fragment, ISupportFragment.SINGLETASK);
    }
}

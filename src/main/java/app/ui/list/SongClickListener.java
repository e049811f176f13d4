/*
 * Opens the song menu from one row's menu button, with flags chosen by the owning fragment's list
 * type. Type 3 passes false, false and an empty id. Types 4 and 6 pass true, true and the
 * fragment's playlistId. Every other type passes true, false and an empty id.
 */
package app.ui.list;

import android.view.View;

import com.music.app.helper.ImageLoader;

import com.lzx.musiclibs.provider.SongInfo;
import com.gartanex.downloadmp3.ui.activitys.MainActivity;

public class SongClickListener implements View.OnClickListener {
    public final SongListFragment.SongAdapter adapter;
    public final SongInfo song;

    @Override
    public void onClick(View v) {
        if(adapter.listFragment.listType == 3) {
            ImageLoader.showSongMenu((MainActivity) adapter.context, v, song, false, false, "");
        }else if(adapter.listFragment.listType == 4 || adapter.listFragment.listType == 6) {
            ImageLoader.showSongMenu((MainActivity) adapter.context, v, song, true, true, adapter.listFragment.playlistId);
        }else{
            ImageLoader.showSongMenu((MainActivity) adapter.context, v, song, true, false, "");
        }
    }

    public SongClickListener(SongListFragment.SongAdapter adapter, SongInfo song) {
        this.adapter = adapter;
        this.song = song;
    }
}

/*
 * Handles a tap on a song row. When song.w() is true, it opens MusicMVsActivity from the owning
 * fragment's host activity. Otherwise, it uses the player from ConfigHolder to play the adapter's
 * whole item list, starting at this song's position.
 */
package app.ui.list;

import android.view.View;

import musiclib.ConfigHolder;
import musiclib.manager.MusicPlayer;
import musiclib.manager.MusicPlayerImpl;

import com.lzx.musiclibs.provider.SongInfo;
import com.gartanex.downloadmp3.ui.activitys.MusicMVsActivity;

import java.util.List;

public class SongMvClickListener implements View.OnClickListener {
    public final SongListFragment.SongAdapter adapter;
    public final SongInfo song;

    @Override
    public void onClick(View v) {
        if(song.w()){
            MusicMVsActivity.start(SongListFragment.getHostActivity(adapter.listFragment) , song);
        }else{
            MusicPlayer musicPlayer = ConfigHolder.getPlayer();
            final List<SongInfo> songs = adapter.items;
            // indexOf uses equals and returns the first match, so if the list holds duplicate
            // entries, playback starts at the earliest one.
            int index = songs.indexOf(song);
            ((MusicPlayerImpl) musicPlayer).play(songs, index);
        }
    }

    public SongMvClickListener(SongListFragment.SongAdapter adapter, SongInfo song) {
        this.adapter = adapter;
        this.song = song;
    }
}

package app.loader;

import android.content.Context;

import app.music.provider.DownloadedSongs;

import app.music.core.base.BaseLoader;

import com.gartanex.downloadmp3.MusicApp;

public class AlbumLoader extends BaseLoader{

    public AlbumLoader(Context context) {
        super(context);
    }

    /**
     * Uses MusicApp.instance, not the passed context, and returns DownloadedSongs.getSongs' result unchanged.
     */
    @Override
    public Object load() {
        return DownloadedSongs.getSongs(MusicApp.instance);
    }
}

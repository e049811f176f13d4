/*
 * Loads songs by handing the album id given at construction to LocalSongQuery.getPlaylistSongs and
 * returning its result unchanged.
 */
package app.loader;

import android.content.Context;

import app.music.provider.LocalSongQuery;

import app.music.core.base.BaseLoader;

public class AlbumSongLoader extends BaseLoader{

    public long albumId;

    public AlbumSongLoader(Context context, long albumId) {
        super(context);
        this.albumId = albumId;
    }

    @Override
    public Object load() {
        return LocalSongQuery.getPlaylistSongs(albumId);
    }

}

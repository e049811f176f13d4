/*
 * Loads by returning MusicUtils.loadSongs() unchanged; the context is only handed to BaseLoader.
 */
package app.loader;

import android.content.Context;

import app.music.provider.MusicUtils;

import app.music.core.base.BaseLoader;

public class CachedSongLoader extends BaseLoader {


    @Override
    public Object load() {
        return MusicUtils.loadSongs();
    }

    public CachedSongLoader(Context context, int limit) {
        super(context);
    }
}

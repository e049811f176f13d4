/*
 * Loads by returning LocalSongQuery.getPlaylists() unchanged; the context is only handed to
 * BaseLoader.
 */
package app.loader;

import android.content.Context;

import app.music.provider.LocalSongQuery;

import app.music.core.base.BaseLoader;

public class SectionLoader extends BaseLoader{

    public SectionLoader(Context context) {
        super(context);
    }

    @Override
    public Object load() {
        return LocalSongQuery.getPlaylists();
    }
}

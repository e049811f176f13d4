/*
 * Reads every row of the FavoriteTable provider, newest time first, into LocalSong or SongInfo
 * objects chosen by is_local, with no file check and no row limit.
 */
package app.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import app.music.provider.FavoriteTable;

import app.music.core.base.BaseLoader;

import com.lzx.musiclibs.provider.SongInfo;
import com.gartanex.downloadmp3.MusicApp;
import com.gartanex.downloadmp3.model.LocalSong;

import java.util.ArrayList;

public class RecentSongLoader extends BaseLoader{

    public RecentSongLoader(Context context, int limit) {
        super(context);
    }

    @Override
    public Object load() {
        ContentResolver resolver = MusicApp.instance.getContentResolver();
        Cursor cursor = resolver.query(FavoriteTable.contentUri, null,null,null,"time desc ");
        ArrayList<SongInfo> result = null;
        // A null cursor returns null; otherwise the list is non-null, and it is empty when there
        // are no rows.
        if (cursor != null) {
            result = new ArrayList<>();
            // A fresh cursor sits before the first row, so moveToNext alone visits every row.
            while(cursor.moveToNext()){
                // Each column is found with getColumnIndexOrThrow, so a missing column throws
                // IllegalArgumentException out of load.
                boolean isLocal = cursor.getInt(cursor.getColumnIndexOrThrow("is_local")) ==1;
                SongInfo song = isLocal ? new LocalSong() : new SongInfo();
                song.c(cursor.getString(cursor.getColumnIndexOrThrow("album")));
                song.l(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                song.d(cursor.getString(cursor.getColumnIndexOrThrow("artist")));
                song.b(cursor.getString(cursor.getColumnIndexOrThrow("album_id")));
                song.b(cursor.getInt(cursor.getColumnIndexOrThrow("track_number")));
                // song_path is passed to m for remote rows too, unlike the other loaders here,
                // which pass it only for local rows.
                song.m(cursor.getString(cursor.getColumnIndexOrThrow("song_path")));
                song.k(cursor.getString(cursor.getColumnIndexOrThrow("song_id")));
                song.j(cursor.getString(cursor.getColumnIndexOrThrow("cover")));
                song.n(cursor.getString(cursor.getColumnIndexOrThrow("type")));
                result.add(song);
            }
            cursor.close();
        }
        return result;
    }
}

/*
 * Lists audio files from the MediaStore external media table as LocalSong objects, keeping only
 * rows whose DATA path names a file that exists. The public selection, sort order, argument and
 * projection fields feed the query directly and can be changed before load. Results fall into
 * three cases: null when storage permission is missing or anything throws, an immutable empty list
 * when the query returns no cursor, and otherwise a mutable list that may be empty.
 */
package app.loader;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import com.lzx.musiclibs.provider.SongInfo;
import com.gartanex.downloadmp3.model.LocalSong;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.music.core.base.BaseLoader;

public class LocalSongLoader extends BaseLoader<List<SongInfo>>{

    /**
     * Null selection, sortOrder and selectionArgs mean all audio rows in the provider's default
     * order.
     */
    public String selection = null;

    public String sortOrder = null;

    public String[] selectionArgs = null;

    /**
     * Load looks up _ID, TITLE, ARTIST, ALBUM, ALBUM_ID, ARTIST_ID, TRACK, DATA and YEAR by name,
     * so those must stay in the projection if it is replaced.
     */
    public String[] projection = {
            BaseColumns._ID, MediaStore.Audio.AudioColumns.TITLE,
            MediaStore.Audio.AudioColumns.ARTIST, MediaStore.Audio.AudioColumns.ALBUM,
            MediaStore.Audio.AudioColumns.ALBUM_ID, MediaStore.Audio.AudioColumns.ARTIST_ID,
            MediaStore.Audio.AudioColumns.TRACK, MediaStore.Audio.AudioColumns.DATA,
            MediaStore.Audio.AudioColumns.DURATION, MediaStore.Audio.AudioColumns.YEAR,
            MediaStore.Audio.AudioColumns.COMPOSER
    };


    public LocalSongLoader(Context context) {
        super(context);
    }

    @Override
    public List<SongInfo> load() {
        List<SongInfo> list = new ArrayList<>();
        // Catching Throwable means any failure, including one midway through the rows, turns the
        // whole result into null.
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);
                if (cursor != null && cursor.moveToFirst()) {
                    // Indices are resolved once per query rather than once per row.
                    int songIdIdx = cursor.getColumnIndex(BaseColumns._ID);
                    int titleIdx = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE);
                    int artistIdx = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST);
                    int albumIdx = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM);
                    int albumIdIdx = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID);
                    int trackNumberIdx = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TRACK);
                    int songPathIdx = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA);
                    int yearIdx = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.YEAR);
                    int artistIdIdx = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST_ID);
                    do {
                        long songId = cursor.getLong(songIdIdx);
                        String title = cursor.getString(titleIdx);
                        String artist = cursor.getString(artistIdx);
                        String album = cursor.getString(albumIdx);
                        long albumId = cursor.getLong(albumIdIdx);
                        int trackNumber = cursor.getInt(trackNumberIdx);
                        String songPath = cursor.getString(songPathIdx);
                        String year = cursor.getString(yearIdx);
                        long artistId = cursor.getLong(artistIdIdx);
                        // Rows with no path, or whose file is no longer on disk, are dropped; continue
                        // in a do-while still advances with moveToNext().
                        if (songPath == null || !new File(songPath).exists()) {
                            continue;
                        }
                        LocalSong song = new LocalSong();
                        // Album, artist and year reach the song only when non-null, so a null
                        // column leaves that part of the LocalSong as constructed.
                        if (album!=null)
                            song.c(album);
                        if (songPath!=null)
                            song.m(songPath);
                        if (artist!=null)
                            song.d(artist);
                        // Numeric ids are passed as strings through String.valueOf, so a songId of
                        // 42 becomes "42".
                        song.k(String.valueOf(songId));
                        song.b(String.valueOf(albumId));
                        // b is overloaded: this call takes the int track number, while the call
                        // above takes the String album id.
                        song.b(trackNumber);
                        song.l(title);
                        if (year!=null)
                            song.o(year);
                        song.e(String.valueOf(artistId));
                        list.add(song);
                    } while (cursor.moveToNext());
                    cursor.close();
                } else if (cursor != null) {
                    cursor.close();
                }
                if (cursor == null) {
                    list = Collections.emptyList();
                }
            } else {
                // Missing permission returns null, the same value as an error, rather than an
                // empty list.
                list = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }
}

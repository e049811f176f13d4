package app.music.provider;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.gartanex.downloadmp3.MusicApp;
import com.gartanex.downloadmp3.model.LocalSong;
import com.lzx.musiclibs.provider.SongInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * The songs in the Downloaded table: the list shown as the downloads section, and how many of
 * them are still flagged new.
 */
public class DownloadedSongs {

    /** Downloaded rows as local songs, newest first; a row whose file is gone is left out. */
    public static ArrayList<SongInfo> getSongs(Context context) {
        ArrayList<SongInfo> songs = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(DownloadedTable.contentUri, null, null, null, "_id desc");
        if (cursor == null) {
            return songs;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    continue;
                }
                SongInfo song = new LocalSong();
                song.l(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                song.m(path);
                song.d(cursor.getString(cursor.getColumnIndexOrThrow("artistName")));
                song.c(cursor.getString(cursor.getColumnIndexOrThrow("albumName")));
                song.k(cursor.getString(cursor.getColumnIndexOrThrow("id")));
                song.j(cursor.getString(cursor.getColumnIndexOrThrow("image")));
                song.a(cursor.getInt(cursor.getColumnIndexOrThrow("is_mv")) == 1);
                songs.add(song);
            }
        } finally {
            cursor.close();
        }
        return songs;
    }

    /** How many Downloaded rows still have new = 1 (opening the downloads list clears them). */
    public static int getNewCount() {
        Cursor cursor = MusicApp.instance.getContentResolver().query(DownloadedTable.contentUri, null, "new = ?", new String[]{"1"}, null);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }
}

/*
 * Reads playlist data through the content resolver of the global MusicApp instance. Playlist ids
 * and names come from the app's own playlistlists table. Playlist members come from the platform
 * MediaStore and are kept only while their file still exists on disk. Lookups by name and deletion
 * by id go to the same app table. Several methods return null rather than an empty list to signal
 * that nothing could be read, so callers must handle both.
 */
package app.music.provider;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.model.Playlist;

import androidx.core.content.ContextCompat;

import com.lzx.musiclibs.provider.SongInfo;
import com.gartanex.downloadmp3.MusicApp;
import com.gartanex.downloadmp3.model.LocalSong;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalSongQuery {
    /**
     * Columns requested from MediaStore playlist members; getPlaylistSongs looks each one up by
     * name, so the projection and those lookups must stay in step.
     */
    public static final String[] songProjection = new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID, MediaStore.Audio.Playlists.Members.TITLE, MediaStore.Audio.Playlists.Members.ARTIST, MediaStore.Audio.Playlists.Members.ALBUM, MediaStore.Audio.Playlists.Members.ALBUM_ID, MediaStore.Audio.Playlists.Members.ARTIST_ID, MediaStore.Audio.Playlists.Members.TRACK, MediaStore.Audio.Playlists.Members.DATA};

    /**
     * Builds one Playlist per row of playlistlists, reading id and name by column name so column
     * order does not matter; returns null, not an empty list, when the resolver gives no cursor.
     */
    public static List<Playlist> getPlaylists() {

        Cursor cursor = MusicApp.instance.getContentResolver().query(PlaylistListTable.contentUri, null, null, null, null);
        if (cursor != null) {
            List<Playlist> songs = new ArrayList<>();
            while (cursor.moveToNext()) {
                Playlist playlist = new Playlist();
                playlist.id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                playlist.name = cursor.getString(cursor.getColumnIndexOrThrow(PlaylistListTable.NAME));
                songs.add(playlist);
            }
            cursor.close();
            return songs;
        }
        return null;
    }

    /**
     * Loads the members of MediaStore playlist playlistId as LocalSong entries. It returns null
     * for id 0 or when read-storage permission is not granted, and an empty list when the cursor
     * is null or has no rows.
     */
    public static List<SongInfo> getPlaylistSongs(long playlistId) {
        List<SongInfo> infos = new ArrayList<>();

        if (playlistId == 0) {
            return null;
        }

        if (ContextCompat.checkSelfPermission(MusicApp.instance, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // An empty selection with null arguments matches every member, and sorting by
            // play_order descending puts the highest play order first.
            Cursor cursor = MusicApp.instance.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId), songProjection, "", (String[]) null, "play_order desc");
            if (cursor != null) {
                if (cursor.moveToFirst()) {

                    // Falls back to the row _ID when AUDIO_ID is absent, so idIndex still names a
                    // column.
                    int idIndex = cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID);
                    if (idIndex == -1) {
                        idIndex = cursor.getColumnIndex(MediaStore.Audio.Playlists.Members._ID);
                    }
                    int titleIndex = cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.TITLE);
                    int artistIndex = cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.ARTIST);
                    int albumIndex = cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.ALBUM);
                    int albumIdIndex = cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.ALBUM_ID);
                    int trackIndex = cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.TRACK);
                    int pathIndex = cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.DATA);
                    // Indexes are resolved once before the loop; do-while fits because moveToFirst
                    // has already placed the cursor on the first row.
                    do {
                        long id = cursor.getLong(idIndex);
                        String name = cursor.getString(titleIndex);
                        String artist = cursor.getString(artistIndex);
                        String album = cursor.getString(albumIndex);
                        long albumId = cursor.getLong(albumIdIndex);
                        int trackNumber = cursor.getInt(trackIndex);
                        String path = cursor.getString(pathIndex);

                        // Rows whose DATA path is empty or whose file is gone are skipped, so
                        // stale MediaStore entries never reach the list.
                        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                            LocalSong song = new LocalSong();
                            song.c(album);
                            song.m(path);
                            song.d(artist);
                            song.k(String.valueOf(id));
                            song.b(String.valueOf(albumId));
                            song.b(trackNumber);
                            song.l(name);
                            infos.add(song);
                        }
                    } while (cursor.moveToNext());
                }
            }
            // Closed whether or not any row was read; the null check covers a resolver that
            // returned no cursor.
            if (null != cursor) cursor.close();
        } else {
            return null;
        }

        return infos;
    }

    /**
     * True when at least one playlistlists row has exactly this name. The name is bound as a
     * selection argument, so quotes in it need no escaping, and the finally block closes the
     * cursor even on the early true return.
     */
    public static boolean playlistExists(String name) {
        Cursor cursor = MusicApp.instance.getContentResolver().query(PlaylistListTable.contentUri, null, PlaylistListTable.NAME + "=?", new String[]{name}, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    return true;
                }
            } finally {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Deletes rows whose text id matches; an unknown id simply deletes nothing.
     */
    public static void deletePlaylist(String id) {
        MusicApp.instance.getContentResolver().delete(PlaylistListTable.contentUri, "id= ?", new String[]{id});
    }
}

/*
 * Defines the playlist table, which holds one row per song in a playlist, tied to its playlist by
 * the playlist_id column, together with the content URI callers use to reach it.
 */
package app.music.provider;

import android.net.Uri;

import app.database.TableDefinition;

import java.util.Map;

/**
 * contains all songs for each playlist.
 */
public class PlaylistTable extends TableDefinition {

    public static final Uri contentUri = Uri.parse("content://com.musicmp3.db.mp3player/playlist");

    @Override
    public String getTableName() {
        return "playlist";
    }


    @Override
    public void defineColumns(Map<String, String> map) {
        map.put("album", "text");
        map.put("song_url", "text");
        map.put("is_local", "int");
        map.put("id", "text");
        map.put("album_id", "text");
        // track_number is text here, unlike the int column of the same name in the fav and
        // recently tables.
        map.put("track_number", "text");
        map.put("title", "text");
        map.put("playlist_id", "text");
        map.put("artist_id", "text");
        map.put("type", "text");
        map.put("cover", "text");
        map.put("artist", "text");
        map.put("y_url", "text");
    }

}

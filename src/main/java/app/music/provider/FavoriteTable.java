/*
 * Defines the fav table: its name, the content URI callers pass to the content resolver, and
 * twelve columns mapped to SQL type names, with track_number, is_local and time stored as int and
 * the rest as text.
 */
package app.music.provider;

import android.net.Uri;

import app.database.TableDefinition;

import java.util.Map;

public class FavoriteTable extends TableDefinition {

    public static final Uri contentUri = Uri.parse("content://com.musicmp3.db.mp3player/fav");

    @Override
    public String getTableName() {
        return "fav";
    }

    @Override
    public void defineColumns(Map<String, String> map) {
        map.put("song_id", "text");
        map.put("title", "text");
        map.put("artist", "text");
        map.put("album", "text");
        map.put("album_id", "text");
        map.put("track_number", "int");
        map.put("song_path", "text");
        map.put("is_local", "int");
        map.put("time", "int");
        map.put("type", "text");
        map.put("cover", "text");
        map.put("y_url", "text");
    }
}

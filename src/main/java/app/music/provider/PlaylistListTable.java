/*
 * Defines the playlistlists table, one row per playlist holding a text id and name; NAME is public
 * so queries elsewhere, such as LocalSongQuery's, can build selections on it.
 */
package app.music.provider;

import android.net.Uri;

import app.database.TableDefinition;

import java.util.Map;

public class PlaylistListTable extends TableDefinition {

    public static final String NAME = "name";

    @Override
    public String getTableName() {
        return "playlistlists";
    }


    @Override
    public void defineColumns(Map<String, String> map) {
        map.put("id", "text");
        map.put(NAME, "text");
    }

    public static final Uri contentUri = Uri.parse("content://com.musicmp3.db.mp3player/playlistlists");

}

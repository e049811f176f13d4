/*
 * Defines the theme_local table with a text file_path and an int id, and overrides getUri so it
 * returns this table's own content URI.
 */
package app.music.provider;

import android.net.Uri;

import app.database.TableDefinition;

import java.util.Map;

public class ThemeLocalTable extends TableDefinition {

    public static final Uri contentUri = Uri.parse("content://com.musicmp3.db.mp3player/theme_local");

    @Override
    public String getTableName() {
        return "theme_local";
    }

    @Override
    public Uri getUri() {
        return contentUri;
    }

    @Override
    public void defineColumns(Map<String, String> map) {
        map.put("file_path", "text");
        map.put("id", "int");
    }
}

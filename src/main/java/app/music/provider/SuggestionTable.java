/*
 * Defines the suggesion table, spelled that way in both name and URI, with one suggestion text
 * column; it overrides getUri to return its own content URI.
 */
package app.music.provider;

import android.net.Uri;

import app.database.TableDefinition;

import java.util.Map;

public class SuggestionTable extends TableDefinition {

    public static final Uri contentUri = Uri.parse("content://com.musicmp3.db.mp3player/suggesion");

    @Override
    public String getTableName() {
        return "suggesion";
    }

    @Override
    public Uri getUri() {
        return contentUri;
    }

    @Override
    public void defineColumns(Map<String, String> map) {
        map.put("suggestion", "text");
    }
}

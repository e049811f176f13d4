/*
 * Defines the searchHistory table, storing each search's text name with an int time column, and
 * the content URI used to reach it.
 */
package app.music.provider;

import android.net.Uri;

import app.database.TableDefinition;

import java.util.Map;

public class SearchHistoryTable extends TableDefinition {

    public static final Uri contentUri = Uri.parse("content://com.musicmp3.db.mp3player/searchHistory");

    @Override
    public String getTableName() {
        return "searchHistory";
    }

    @Override
    public void defineColumns(Map<String, String> map) {
        map.put("name", "text");
        map.put("time", "int");
    }
}

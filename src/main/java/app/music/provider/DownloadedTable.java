/*
 * Describes the Downloaded table for the app's content provider: its table name, the public
 * content URI callers query it through, and eight columns, each mapped to its SQL type name.
 */
package app.music.provider;

import android.net.Uri;

import app.database.TableDefinition;

import java.util.Map;

public class DownloadedTable extends TableDefinition {

    public static final Uri contentUri = Uri.parse("content://com.musicmp3.db.mp3player/Downloaded");

    @Override
    public String getTableName() {
        return "Downloaded";
    }

    @Override
    public void defineColumns(Map<String, String> map) {
        map.put("id", "text");
        map.put("path", "text");
        map.put("title", "text");
        map.put("image", "text");
        map.put("artistName", "text");
        map.put("albumName", "text");
        map.put("new", "int");
        map.put("is_mv", "int");
    }
}

/*
 * Base for table schemas: subclasses name the table and fill the column map with column names
 * mapped to SQL type text, which DatabaseHelper turns into CREATE TABLE statements.
 */
package app.database;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class TableDefinition implements BaseColumns {

    public LinkedHashMap<String, String> columns;
    public Uri uri = null;

    public TableDefinition() {
        columns = new LinkedHashMap<>();
    }

    public abstract String getTableName();

    public abstract void defineColumns(Map<String, String> map);

    /**
     * Builds the content URI from a fixed authority plus the table name on the first call and
     * caches it in uri.
     */
    public Uri getUri() {
        if (uri == null) {
            uri = Uri.parse(new StringBuilder("content://com.musicmp3.db.mp3player/")
                    .append(getTableName()).toString());
        }

        return uri;
    }
}

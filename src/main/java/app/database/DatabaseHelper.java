/*
 * Creates one SQLite table for each TableDefinition in the shared TableRegistry, building every
 * CREATE TABLE IF NOT EXISTS statement from that definition's column map, and hands schema
 * upgrades entirely to the registry.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.util.HashMap;

public class DatabaseHelper extends SQLiteOpenHelper {
    public final TableRegistry registry;

    public DatabaseHelper(TableRegistry registry, Context context, String name,
                   SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.registry = registry;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Skips all table creation when the registry reports its tables as already created.
        if (registry.isCreated()) {
            return;
        }

        // create tables
        for (int i = 0; i < registry.tables.size(); i++) {
            TableDefinition tableMap = registry.tables.valueAt(i);
            // Clearing first makes _ID the first entry of the insertion-ordered map, because put
            // on an existing key would keep its old position; defineColumns then appends the
            // table's own columns after it.
            tableMap.columns.clear();
            tableMap.columns.put(BaseColumns._ID, " integer primary key autoincrement");
            tableMap.defineColumns(tableMap.columns);
            if (tableMap.columns.size() == 0) {
                throw new IllegalArgumentException("mMapTable size == 0");
            }
            String tableName = tableMap.getTableName();
            HashMap<String, String> columns = tableMap.columns;
            StringBuffer sql = new StringBuffer();
            int j = 0;
            // Iteration follows insertion order, so a table t with _id and title mapped to " text"
            // gives CREATE TABLE IF NOT EXISTS t(_id  integer primary key autoincrement,title
            // text); with the opening clause added on the first key and ");" on the last.
            for (String key : columns.keySet()) {
                if (j == 0) {
                    sql.append("CREATE TABLE IF NOT EXISTS ");
                    sql.append(tableName);
                    sql.append("(");
                }
                sql.append(key);
                sql.append(" ");
                sql.append(columns.get(key));
                if (j == columns.size() - 1) {
                    sql.append(");");
                } else {
                    sql.append(",");
                }
                j++;
            }
            db.execSQL(sql.toString());

        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        registry.upgradeTables(db, oldVersion, newVersion);
    }
}

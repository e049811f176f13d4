/*
 * Exposes the registered tables through a ContentProvider. Each method resolves the uri to its
 * table through TableRegistry, which rejects unknown uris with IllegalArgumentException. It then
 * runs the matching SQLite call on the database DatabaseHelper opens in onCreate.
 */
package app.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Serves the tables of {@link TableRegistry} at content://com.musicmp3.db.mp3player/<table>.
 */
public class MusicProvider extends ContentProvider {

    private TableRegistry registry;
    private DatabaseHelper helper;

    @Override
    public boolean onCreate() {
        registry = new TableRegistry();
        helper = registry.open(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String table = registry.getTable(uri).getTableName();
        return helper.getReadableDatabase().query(table, projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // Example: a table named t gives "vnd.android.cursor.dir/vnd.com.musicmp3.db.mp3player.t".
        return "vnd.android.cursor.dir/vnd." + TableRegistry.AUTHORITY + "."
                + registry.getTable(uri).getTableName();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = registry.getTable(uri).getTableName();
        long id = helper.getWritableDatabase().insert(table, null, values);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String table = registry.getTable(uri).getTableName();
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = 0;
        // All inserts share one transaction. setTransactionSuccessful is reached only if the loop
        // finishes, so an exception makes endTransaction roll back every row.
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                // Rows that insert rejects with -1 are skipped and not counted. For three values
                // with one rejected, 2 is returned and the other two are committed.
                if (db.insert(table, null, value) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = registry.getTable(uri).getTableName();
        return helper.getWritableDatabase().delete(table, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = registry.getTable(uri).getTableName();
        return helper.getWritableDatabase().update(table, values, selection, selectionArgs);
    }
}

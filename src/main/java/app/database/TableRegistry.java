package app.database;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.SparseArray;

import app.music.provider.DownloadedTable;
import app.music.provider.FavoriteTable;
import app.music.provider.PlaylistListTable;
import app.music.provider.PlaylistTable;
import app.music.provider.RecentlyTable;
import app.music.provider.SearchHistoryTable;
import app.music.provider.SuggestionTable;
import app.music.provider.ThemeLocalTable;

/**
 * The app's tables, each served at content://com.musicmp3.db.mp3player/<table name>; the key of
 * a table in {@link #tables} is its UriMatcher code.
 */
public class TableRegistry {

    public static final String AUTHORITY = "com.musicmp3.db.mp3player";
    public static final String DATABASE_NAME = "music.db";
    public static final int DATABASE_VERSION = 1;

    public final SparseArray<TableDefinition> tables = new SparseArray<>();
    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private DatabaseHelper helper;

    public TableRegistry() {
        register(new DownloadedTable());
        register(new FavoriteTable());
        register(new PlaylistListTable());
        register(new PlaylistTable());
        register(new RecentlyTable());
        register(new SearchHistoryTable());
        register(new SuggestionTable());
        register(new ThemeLocalTable());
    }

    public void register(TableDefinition table) {
        int code = tables.size();
        tables.put(code, table);
        matcher.addURI(AUTHORITY, table.getTableName(), code);
    }

    /** The table a content uri names; an unknown one is refused. */
    public TableDefinition getTable(Uri uri) {
        int code = matcher.match(uri);
        if (code == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        return tables.get(code);
    }

    public DatabaseHelper open(Context context) {
        helper = new DatabaseHelper(this, context, DATABASE_NAME, null, DATABASE_VERSION);
        return helper;
    }

    /**
     * Tables are made by DatabaseHelper.onCreate from their definitions, so none exist before
     * it runs on a new database.
     */
    public boolean isCreated() {
        return false;
    }

    /** Makes the tables a newer version adds; the existing ones and their rows are kept. */
    public void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        helper.onCreate(db);
    }
}

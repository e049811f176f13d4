/*
 * Exercises the app's content provider end to end through a Robolectric ContentResolver.
 * TableRegistry is expected to hold eight tables, each with an _id column ahead of the columns it
 * defines. An upgrade from version 1 to 2 is expected to keep existing rows and recreate a dropped
 * table. The second test runs insert, query with selection and sort, update, delete, bulkInsert
 * and getType the way the app calls them, and the third expects a path that names no registered
 * table to be refused.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import app.music.provider.DownloadedTable;
import app.music.provider.FavoriteTable;
import app.music.provider.RecentlyTable;
import app.music.provider.SuggestionTable;
import app.music.provider.ThemeLocalTable;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MusicProviderTest {

    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Builds values from alternating key and value arguments and stores each value in its string
     * form, so the number 10 is kept as "10"; an odd count of arguments throws
     * ArrayIndexOutOfBoundsException on the missing value.
     */
    private static ContentValues values(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return values;
    }

    /**
     * Reads one column from every row the query returns and joins the values with single spaces,
     * so two rows give "x y" and no rows give an empty string.
     */
    private String column(Uri uri, String column, String selection, String[] args, String sort) {
        StringBuilder out = new StringBuilder();
        try (Cursor c = resolver.query(uri, null, selection, args, sort)) {
            while (c.moveToNext()) {
                out.append(c.getString(c.getColumnIndexOrThrow(column))).append(' ');
            }
        }
        return out.toString().trim();
    }

    @Test
    public void newDatabaseGetsEveryTableAndUpgradeKeepsRows() {
        TableRegistry registry = new TableRegistry();
        // A registry that has just been constructed reports its database as not yet created.
        assertFalse(registry.isCreated());
        assertEquals(8, registry.tables.size());
        for (int i = 0; i < registry.tables.size(); i++) {
            TableDefinition table = registry.tables.valueAt(i);
            try (Cursor c = resolver.query(table.getUri(), null, null, null, null)) {
                assertEquals("_id", c.getColumnName(0));
                Map<String, String> columns = new LinkedHashMap<>();
                table.defineColumns(columns);
                // The one extra column is the _id checked just above; the table name serves as the
                // failure message.
                assertEquals(table.getTableName(), columns.size() + 1, c.getColumnCount());
            }
        }
        resolver.insert(FavoriteTable.contentUri, values("song_id", "a"));
        SQLiteDatabase db = registry.open(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Dropping one table before the upgrade checks that upgradeTables recreates a missing
        // table while the favourite row stays; the empty file_path result shows that the recreated
        // table exists and is empty.
        db.execSQL("DROP TABLE theme_local");
        registry.upgradeTables(db, 1, 2);
        assertEquals("a", column(FavoriteTable.contentUri, "song_id", null, null, null));
        assertEquals("", column(ThemeLocalTable.contentUri, "file_path", null, null, null));
    }

    @Test
    public void operationsAsTheAppCallsThem() {
        Uri first = resolver.insert(FavoriteTable.contentUri, values("song_id", "s1", "time", 10));
        Uri second = resolver.insert(FavoriteTable.contentUri, values("song_id", "s2", "time", 30));
        // Row ids start at 1 in a fresh database and go up by one with each insert.
        assertEquals(1, ContentUris.parseId(first));
        assertEquals(2, ContentUris.parseId(second));
        // Sorting by time descending puts 30 before 10, so s2 comes first.
        assertEquals("s2 s1", column(FavoriteTable.contentUri, "song_id", null, null, "time desc"));
        assertEquals("s1", column(FavoriteTable.contentUri, "song_id", "song_id = ?", new String[]{"s1"}, null));

        resolver.insert(RecentlyTable.contentUri, values("song_id", "r", "time", 1));
        assertEquals(1, resolver.update(RecentlyTable.contentUri, values("time", 5), "song_id = ?", new String[]{"r"}));
        assertEquals("5", column(RecentlyTable.contentUri, "time", null, null, null));

        assertEquals(1, resolver.delete(FavoriteTable.contentUri, "song_id = ?", new String[]{"s1"}));
        assertEquals("s2", column(FavoriteTable.contentUri, "song_id", null, null, null));

        ContentValues[] suggestions = {values("suggestion", "x"), values("suggestion", "y")};
        assertEquals(2, resolver.bulkInsert(SuggestionTable.contentUri, suggestions));
        assertEquals("x y", column(SuggestionTable.contentUri, "suggestion", null, null, null));
        // A null selection deletes every row, and the count returned is the number of rows
        // deleted.
        assertEquals(2, resolver.delete(SuggestionTable.contentUri, null, null));

        resolver.insert(DownloadedTable.contentUri, values("id", "d", "new", 1));
        assertEquals(1, resolver.update(DownloadedTable.contentUri, values("new", 0), "new= ?", new String[]{"1"}));
        // The bare table URI is typed as a directory of rows.
        assertTrue(resolver.getType(DownloadedTable.contentUri).startsWith("vnd.android.cursor.dir/"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownTableIsRefused() {
        // "songs" names no table in the registry, so the provider throws instead of returning a
        // cursor.
        resolver.query(Uri.parse("content://" + TableRegistry.AUTHORITY + "/songs"), null, null, null, null);
    }
}

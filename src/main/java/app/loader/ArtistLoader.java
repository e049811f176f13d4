/*
 * Queries the MediaStore external artists table with optional filter and sort fields, and maps
 * each row to an Artist holding id, name, album count and track count.
 */
package app.loader;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import app.music.core.base.BaseLoader;

import com.gartanex.downloadmp3.model.Artist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ArtistLoader extends BaseLoader{

    /**
     * These fields are passed straight to the query; left null, all artists come back in the
     * provider's default order.
     */
    public String selection = null;
    public String sortOrder = null;
    public String[] selectionArgs = null;

    public ArtistLoader(Context context) {
        super(context);
    }

    @Override
    public Object load() {
        List<Artist> artists = new ArrayList<>();
        // Without READ_EXTERNAL_STORAGE granted, no query is made and load returns null.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, sortOrder);
            if (cursor != null && cursor.moveToFirst()) {
                // Column indices are looked up once, before the row loop.
                int idIndex = cursor.getColumnIndex(MediaStore.Audio.Artists._ID);
                int nameIndex = cursor.getColumnIndex(MediaStore.Audio.Artists.ARTIST);
                int albumCountIndex = cursor.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_ALBUMS);
                int songCountIndex = cursor.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_TRACKS);

                do {
                    long id = cursor.getLong(idIndex);
                    String name = cursor.getString(nameIndex);
                    int albumCount = cursor.getInt(albumCountIndex);
                    int songCount = cursor.getInt(songCountIndex);
                    artists.add(new Artist(id, name, albumCount, songCount));
                } while (cursor.moveToNext());
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
            // A null cursor yields Collections.emptyList(), which is immutable, while a cursor
            // with no rows yields an empty ArrayList.
            if (cursor == null) {
                artists = Collections.emptyList();
            }
            return artists;

        }
        return null;
    }
}

/*
 * Checks how rows of the downloaded table reach the app, under Robolectric. Three rows go in
 * through the content resolver, and AlbumLoader is expected to return only the ones whose file
 * still exists. DownloadedSongs.getNewCount is expected to count every row flagged new, whether or
 * not its file exists, and clearing the flag with the app's own update brings it to zero.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;

import app.loader.AlbumLoader;
import app.music.provider.DownloadedSongs;
import app.music.provider.DownloadedTable;

import com.gartanex.downloadmp3.MusicApp;
import com.gartanex.downloadmp3.model.LocalSong;
import com.lzx.musiclibs.provider.SongInfo;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadedSongsTest {

    /**
     * One downloaded row whose id is its title; isNew and isMv go into the new and is_mv columns
     * as 0 or 1.
     */
    private static ContentValues row(String title, String path, int isNew, int isMv) {
        ContentValues values = new ContentValues();
        values.put("id", title);
        values.put("title", title);
        values.put("path", path);
        values.put("new", isNew);
        values.put("is_mv", isMv);
        return values;
    }

    @Test
    public void downloadsListDropsGoneFilesAndNewCountsFlaggedRows() throws Exception {
        ContentResolver resolver = MusicApp.instance.getContentResolver();
        File kept = File.createTempFile("song", ".mp3");
        File video = File.createTempFile("video", ".mp4");
        resolver.insert(DownloadedTable.contentUri, row("kept", kept.getPath(), 1, 0));
        // This path is never created as a file, so the row stands for a download whose file was
        // deleted.
        resolver.insert(DownloadedTable.contentUri, row("gone", kept.getPath() + ".deleted", 1, 0));
        resolver.insert(DownloadedTable.contentUri, row("video", video.getPath(), 0, 1));

        @SuppressWarnings("unchecked")
        List<SongInfo> songs = (List<SongInfo>) new AlbumLoader(MusicApp.instance).load();
        // Two of the three rows are expected: the video row at index 0 and the kept song at index
        // 1, with the gone row dropped.
        assertEquals(2, songs.size());
        SongInfo song = songs.get(1);
        assertTrue(song instanceof LocalSong);
        assertEquals("kept", song.r());
        assertEquals(kept.getPath(), song.s());
        assertTrue(songs.get(0).w());

        // A gone file still counts as new until the downloads list is opened (which clears it).
        assertEquals(2, DownloadedSongs.getNewCount());
        ContentValues seen = new ContentValues();
        seen.put("new", 0);
        // The selection "new= ?" with "1" clears the flag on every flagged row, the gone one
        // included.
        resolver.update(DownloadedTable.contentUri, seen, "new= ?", new String[]{"1"});
        assertEquals(0, DownloadedSongs.getNewCount());
    }
}

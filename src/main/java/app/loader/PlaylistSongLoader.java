/*
 * Reads the songs of one stored playlist from the PlaylistTable provider, newest id first, and
 * builds a LocalSong or plain SongInfo per row from its is_local flag. Local rows whose song_url
 * is empty or no longer on disk are skipped, while remote rows are kept whatever their path. The
 * id to load comes from a mutable field, so callers set it before each load.
 */
package app.loader;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import app.music.provider.PlaylistTable;

import app.music.core.base.BaseLoader;

import com.lzx.musiclibs.provider.SongInfo;
import com.gartanex.downloadmp3.MusicApp;
import com.gartanex.downloadmp3.model.LocalSong;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PlaylistSongLoader extends BaseLoader<List<SongInfo>> {

    /**
     * A null or empty id makes load return null instead of a list.
     */
    public String playlistId;

    public PlaylistSongLoader(Context context) {
        super(context);
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    @Override
    public List<SongInfo> load() {
        String playListId = playlistId;
        List<SongInfo> list = new ArrayList<>();
        if (TextUtils.isEmpty(playListId)) {
            return null;
        } else {
            // The id is bound through the ? argument rather than joined into the selection string,
            // and the resolver comes from MusicApp.instance, not the constructor's context.
            Cursor cursor = MusicApp.instance.getContentResolver().query(PlaylistTable.contentUri, null,
                    "playlist_id = ?", new String[]{playListId}, "id desc");
            if (cursor != null && cursor.moveToFirst()) {
                int songIdIdx = cursor.getColumnIndex("id");
                int titleIdx = cursor.getColumnIndex("title");
                int artistIdIdx = cursor.getColumnIndex("artist_id");
                int artistNameIdx = cursor.getColumnIndex("artist");
                int albumNameIdx = cursor.getColumnIndex("album");
                int albumIdIdx = cursor.getColumnIndex("album_id");
                int trackNumberIdx = cursor.getColumnIndex("track_number");
                int songPathIdx = cursor.getColumnIndex("song_url");
                int islocalIdx = cursor.getColumnIndex("is_local");
                int typeIdx = cursor.getColumnIndex("type");
                int coverIdx = cursor.getColumnIndex("cover");
                int youtubeUrlIdx = cursor.getColumnIndex("y_url");
                do {
                    String songId = cursor.getString(songIdIdx);
                    String title = cursor.getString(titleIdx);
                    String artist = cursor.getString(artistNameIdx);
                    String artistId = cursor.getString(artistIdIdx);
                    String album = cursor.getString(albumNameIdx);
                    // album_id is read as a long and later passed as String.valueOf(albumId), so 7
                    // becomes "7".
                    long albumId = cursor.getLong(albumIdIdx);
                    int trackNumber = cursor.getInt(trackNumberIdx);
                    String songPath = cursor.getString(songPathIdx);
                    boolean isLocal = cursor.getInt(islocalIdx)==1;
                    String type = cursor.getString(typeIdx);
                    String cover = cursor.getString(coverIdx);
                    String url = cursor.getString(youtubeUrlIdx);
                    SongInfo song = isLocal ? new LocalSong() : new SongInfo();
                    // The instanceof test limits the path check to local rows; a skipped row still
                    // reaches the loop's moveToNext condition.
                    if ((TextUtils.isEmpty(songPath)||!new File(songPath).exists())&&song instanceof LocalSong){
                        continue;
                    }
                    song.n(type);
                    song.c(album);
                    // song_url goes to m only for local songs, yet to g for every song.
                    if (song instanceof LocalSong) {
                        song.m(songPath);
                    }
                    song.d(artist);
                    song.k(songId);
                    song.b(String.valueOf(albumId));
                    song.b(trackNumber);
                    song.l(title);
                    song.j(cover);
                    song.e(artistId);
                    song.p(url);
                    song.g(songPath);
                    list.add(song);
                } while (cursor.moveToNext());
            }
            // Closing here covers both a cursor with rows and an empty one; a null cursor leaves
            // the result an empty ArrayList.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}

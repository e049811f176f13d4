/*
 * Assembles a music library's sections into one list of Playlist objects in a fixed order: local
 * library (type 7), album (type 5), each stored playlist (type 4), downloads (type 2) and play
 * history (type 3). Every section except the stored playlists is added only when it has songs. One
 * PlaylistSongLoader is reused for all stored playlists, and its playlistId field is overwritten
 * before each load. The returned list is never null but may be empty.
 */
package app.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import app.music.provider.DownloadedSongs;

import app.model.Playlist;
import app.music.provider.FavoriteTable;
import app.music.provider.LocalSongQuery;
import app.music.provider.MusicUtils;

import app.music.core.base.BaseLoader;

import com.lzx.musiclibs.provider.SongInfo;
import com.gartanex.downloadmp3.MusicApp;
import com.gartanex.downloadmp3.R;
import com.gartanex.downloadmp3.model.LocalSong;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MusicListLoader extends BaseLoader{

    /**
     * Both helper loaders share this loader's context and are reused across load calls.
     */
    public PlaylistSongLoader playlistSongLoader;
    public LocalSongLoader localSongLoader;


    public MusicListLoader(Context context) {
        super(context);
        playlistSongLoader = new PlaylistSongLoader(context);
        localSongLoader = new LocalSongLoader(context);
    }

    @Override
    public Object load() {
        List<Playlist> result = new ArrayList<>();

        // 本地音乐
        try {
            // Only this step is wrapped in try; an exception here drops the local section while
            // the remaining sections still load.
            List<SongInfo> songs = localSongLoader.load();
            // A null from LocalSongLoader, meaning no permission or an error, skips the section
            // just like an empty list.
            if (songs != null && songs.size() > 0) {
                Playlist list = new Playlist();
                list.type = 7;
                list.name = MusicApp.instance.getString(R.string.local_music_library);
                list.songs = songs;
                result.add(list);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // 专辑
        ArrayList<SongInfo> albums = DownloadedSongs.getSongs(MusicApp.instance);
        // Albums and downloads are added only when non-empty; the album section is selected when
        // DownloadedSongs.getNewCount() is above zero.
        if (albums != null && albums.size() > 0) {
            Playlist list = new Playlist();
            list.type = 5;
            list.name = MusicApp.instance.getString(R.string.album);
            list.songs = albums;
            list.setSelected(DownloadedSongs.getNewCount() > 0);
            result.add(list);
        }

        // 播放列表
        List<Playlist> tmpList = LocalSongQuery.getPlaylists();
            if (tmpList != null) {
                for (Playlist tmp : tmpList) {
                    // The id must be set before load, since PlaylistSongLoader reads its
                    // playlistId field; an empty id makes load return null, and the playlist is
                    // still added with null songs.
                    playlistSongLoader.setPlaylistId(tmp.id);
                    List<SongInfo> songs = playlistSongLoader.load();
                    tmp.songs = songs;
                    tmp.type = 4;
                    result.add(tmp);
                }
            }

        // 下载
        List<SongInfo> cachedSongs = MusicUtils.loadSongs();
        if (cachedSongs != null && cachedSongs.size() > 0) {
            Playlist list = new Playlist();
            list.type = 2;
            list.name = MusicApp.instance.getString(R.string.my_download);
            list.songs = cachedSongs;
            result.add(list);
        }
        // 播放历史
        ContentResolver resolver = MusicApp.instance.getContentResolver();
        // History rows come newest first by the time column.
        Cursor cursor = resolver.query(FavoriteTable.contentUri, null,null,null,"time desc");
        List<SongInfo> favoriteList = null;
        // With no cursor or no rows, favoriteList stays null and the history section is left out.
        if (cursor != null && cursor.getCount() > 0) {
            favoriteList = new ArrayList<>();
            while(cursor.moveToNext()){
                // Columns are fetched with getColumnIndexOrThrow, so a missing column throws
                // IllegalArgumentException, which this method does not catch.
                boolean isLocal = cursor.getInt(cursor.getColumnIndexOrThrow("is_local")) == 1;
                SongInfo song;
                if (isLocal) {
                    song = new LocalSong();
                } else {
                    song = new SongInfo();
                }
                song.k(cursor.getString(cursor.getColumnIndexOrThrow("song_id")));
                song.c(cursor.getString(cursor.getColumnIndexOrThrow("album")));
                song.b(cursor.getString(cursor.getColumnIndexOrThrow("album_id")));
                song.d(cursor.getString(cursor.getColumnIndexOrThrow("artist")));
                song.l(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                if (isLocal) {
                    // song_path goes to m only for local rows, but to g for every row.
                    song.m(cursor.getString(cursor.getColumnIndexOrThrow("song_path")));
                }
                song.n(cursor.getString(cursor.getColumnIndexOrThrow("type")));
                song.j(cursor.getString(cursor.getColumnIndexOrThrow("cover")));
                song.p(cursor.getString(cursor.getColumnIndexOrThrow("y_url")));
                song.g(cursor.getString(cursor.getColumnIndexOrThrow("song_path")));
                // && binds tighter than ||, so remote rows are always kept and local rows only
                // when s() returns a non-empty string naming an existing file; a local row with an
                // empty s() is dropped.
                if (!TextUtils.isEmpty(song.s()) && new File(song.s()).exists() || !isLocal) {
                    favoriteList.add(song);
                }
            }
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        if (favoriteList != null && favoriteList.size() > 0) {
            Playlist list = new Playlist();
            list.type = 3;
            list.name = MusicApp.instance.getString(R.string.play_history);
            list.songs = favoriteList;
            result.add(list);
        }
        return result;
    }
}

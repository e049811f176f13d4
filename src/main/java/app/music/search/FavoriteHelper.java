package app.music.search;

import app.music.provider.MusicUtils;

import com.lzx.musiclibs.provider.SongInfo;

/**
 * The player's favourite action: the song goes into the favourites table with the time.
 */
public class FavoriteHelper {

    public static void addFavorite(SongInfo song) {
        MusicUtils.insertSongRecord(song);
    }
}

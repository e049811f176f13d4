package app.music.util;

import android.text.TextUtils;

import app.music.search.SongFetcher;

import com.lzx.musiclibs.provider.SongInfo;

/**
 * Makes an online song playable before the player takes it: the stream address is resolved from
 * the song's page address and stored as the song's URL. Runs in the background (it goes to the
 * network).
 */
public class MvHelper {

    /** True when a stream address was found and stored on the song. */
    public static boolean resolveStreamUrl(SongInfo song) throws Throwable {
        if (TextUtils.isEmpty(song.v())) {
            return false;
        }
        String url = SongFetcher.resolveSongUrl(song.v());
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        song.m(url);
        return true;
    }
}

package app.music.core.util;

import android.text.TextUtils;

import app.music.util.MvHelper;

import com.lzx.musiclibs.provider.SongInfo;

/**
 * Whether a song can be played: it has an address already, or one resolves from its page address
 * (which is then stored on the song). Runs in the background.
 */
public class SongChecker {

    public static boolean isValid(SongInfo song) throws Throwable {
        if (!TextUtils.isEmpty(song.s())) {
            return true;
        }
        return MvHelper.resolveStreamUrl(song);
    }
}

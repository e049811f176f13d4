// Replacement for the music player library's listener (not served).
package musiclib.manager;

import com.lzx.musiclibs.provider.SongInfo;

/**
 * Player events, always delivered on the main thread. A request fires onSongChanged, onLoading,
 * onBuffering and then onPlayed (or onError); onCompletion comes when a song ends.
 */
public interface PlayerListener {
    void onSongChanged(SongInfo song);

    void onLoading(SongInfo song);

    void onBuffering();

    void onPlayed();

    void onPaused();

    void onStopped();

    void onCompletion();

    void onError(int what, String extra);
}

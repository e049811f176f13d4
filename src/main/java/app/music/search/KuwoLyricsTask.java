package app.music.search;

import android.text.TextUtils;
import android.view.View;

import app.music.PrefKeys;

import java.lang.ref.WeakReference;

import me.wcy.lrcview.LrcView;

/**
 * Lyrics of a Kuwo song, fetched by its song id.
 */
public class KuwoLyricsTask extends LyricsLoader {
    public static final String lyricsUrl = PrefKeys.decode("");

    public final String songId;

    public KuwoLyricsTask(String songId, WeakReference<LrcView> lrcViewRef, WeakReference<View> containerRef) {
        super(lrcViewRef, containerRef);
        this.songId = songId;
    }

    @Override
    public String doInBackground() throws InterruptedException {
        if (TextUtils.isEmpty(lyricsUrl) || TextUtils.isEmpty(songId)) {
            return null;
        }
        return fetch(lyricsUrl + encode(songId));
    }
}

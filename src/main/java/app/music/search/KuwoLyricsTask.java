package app.music.search;

import android.view.View;

import java.lang.ref.WeakReference;

import me.wcy.lrcview.LrcView;

/**
 * Lyrics of a Kuwo song, fetched by its song id the same way as a Kugou song's.
 */
public class KuwoLyricsTask extends KugouLyricsTask {

    public KuwoLyricsTask(String songId, WeakReference<LrcView> lrcViewRef, WeakReference<View> containerRef) {
        super(songId, lrcViewRef, containerRef);
    }
}

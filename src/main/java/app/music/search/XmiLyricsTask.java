package app.music.search;

import android.view.View;

import java.lang.ref.WeakReference;

import me.wcy.lrcview.LrcView;

/**
 * Lyrics that came with the song: LRC text, or the address of an LRC file, which is downloaded.
 */
public class XmiLyricsTask extends LyricsLoader {
    public final String lyrics;

    public XmiLyricsTask(String lyrics, WeakReference<LrcView> lrcViewRef, WeakReference<View> containerRef) {
        super(lrcViewRef, containerRef);
        this.lyrics = lyrics;
    }

    @Override
    public String doInBackground() throws InterruptedException {
        if (lyrics != null && (lyrics.startsWith("http://") || lyrics.startsWith("https://"))) {
            return fetch(lyrics);
        }
        return lyrics;
    }
}

/*
 * Builds a search query from the title and the artist, and fetches LRC text from the search
 * address through LyricsLoader.fetch.
 */
package app.music.search;

import android.text.TextUtils;
import android.view.View;

import app.music.PrefKeys;

import java.lang.ref.WeakReference;

import me.wcy.lrcview.LrcView;

/**
 * Lyrics of any other song, searched by its title and artist.
 */
public class DefaultLyricsTask extends LyricsLoader {
    public static final String searchUrl = PrefKeys.decode("");

    public final String title;
    public final String artist;

    public DefaultLyricsTask(String title, String artist, WeakReference<LrcView> lrcViewRef,
                             WeakReference<View> containerRef) {
        super(lrcViewRef, containerRef);
        this.title = title;
        this.artist = artist;
    }

    @Override
    public String doInBackground() throws InterruptedException {
        // A null result makes LyricsLoader.onSuccess hide the lyrics area.
        if (TextUtils.isEmpty(searchUrl) || TextUtils.isEmpty(title)) {
            return null;
        }
        // For example, title "Hello" and artist "Adele" give "Hello Adele", which is sent as
        // "Hello+Adele".
        String query = TextUtils.isEmpty(artist) ? title : title + " " + artist;
        return fetch(searchUrl + encode(query));
    }
}

/*
 * Pairs a song with a checked flag; both fields are final and set only by the constructor.
 */
package app.model;

import com.lzx.musiclibs.provider.SongInfo;

public final class SongChoice {

    public final boolean checked;
    public final SongInfo song;

    public SongChoice(boolean checked, SongInfo song) {
        this.checked = checked;
        this.song = song;
    }

}

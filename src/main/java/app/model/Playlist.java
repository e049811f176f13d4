/*
 * Mutable holder for one playlist: its id, name, numeric type code, song list, and a selection
 * flag that starts false.
 */
package app.model;

import com.lzx.musiclibs.provider.SongInfo;

import java.util.List;

public class Playlist {

    public String id;

    public String name;

    public int type;

    public List<SongInfo> songs;

    public boolean selected = false;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

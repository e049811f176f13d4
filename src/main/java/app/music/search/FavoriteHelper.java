package app.music.search;

import app.music.core.event.SongsChangedEvent;
import app.music.provider.MusicUtils;

import com.lzx.musiclibs.provider.SongInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * The player's favourite action: the song goes into the favourites table with the time, once (a
 * song already there is not added again), and the lists that show the play history reload.
 */
public class FavoriteHelper {

    public static void addFavorite(SongInfo song) {
        if (!MusicUtils.isFavorite(song.getSongId())) {
            MusicUtils.insertFavorite(song);
        }
        EventBus.getDefault().post(new SongsChangedEvent());
    }
}

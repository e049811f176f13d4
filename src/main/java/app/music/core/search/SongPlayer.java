package app.music.core.search;

import com.async.task.TaskExecutor;
import com.lzx.musiclibs.provider.SongInfo;

import musiclib.ConfigHolder;
import musiclib.manager.MusicPlayerImpl;

/**
 * Plays one song from any thread: the request is handed to the player on the main thread.
 */
public class SongPlayer {

    public static void play(final SongInfo song) {
        TaskExecutor.runOnMain(new Runnable() {
            @Override
            public void run() {
                ((MusicPlayerImpl) ConfigHolder.getPlayer()).playSong(song);
            }
        });
    }
}

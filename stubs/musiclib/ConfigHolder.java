// Replacement for the music player library's entry point (not served): holds the one player.
package musiclib;

import android.content.Context;

import musiclib.cache.PlayerCache;
import musiclib.config.PlayerConfig;
import musiclib.manager.MusicPlayer;
import musiclib.manager.MusicPlayerImpl;

public class ConfigHolder {
    /** Whether the player logs its errors. */
    public static boolean logEnabled = true;
    private static Context appContext;
    private static MusicPlayer player;
    private static final PlayerCache cache = new PlayerCache();

    /** Builds the player, on the main thread, once for the application that asks (a new one, as under tests, gets a new player). */
    public static synchronized void init(Context context, PlayerConfig config) {
        if (player == null || appContext != context) {
            appContext = context;
            player = new MusicPlayerImpl(context, config);
        }
    }

    public static MusicPlayer getPlayer() {
        return player;
    }

    public static MusicPlayer getMusicPlayer() { return getPlayer(); }

    public static PlayerCache getCache() {
        return cache;
    }
}

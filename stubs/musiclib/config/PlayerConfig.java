// Replacement for the music player library's configuration hook (not served): the app subclasses it
// to set options and register its interceptors and cover loader before the player is built.
package musiclib.config;

import android.content.Context;

public class PlayerConfig {

    public void applyOptions(Context context, PlayerOptions options) {
    }

    public void applyRegistry(Context context, PlayerRegistry registry) {
    }
}

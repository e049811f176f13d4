// Replacement for the music player library's options (not served). This player shows no
// notification and keeps no audio cache of its own, so the values are kept as the app sets them.
package musiclib.config;

public class PlayerOptions {
    public boolean notificationEnabled = true;
    public boolean cacheEnabled;
    public String cacheDir;
}

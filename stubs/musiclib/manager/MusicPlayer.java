// Replacement for the music player library's player type (not served). Callers hold the player
// as this type and cast it to MusicPlayerImpl, its one implementation.
package musiclib.manager;

public interface MusicPlayer {
}

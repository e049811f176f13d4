// Replacement for the music player library's playback backend type (not served).
package musiclib.playback.player;

/** What the player asks of the thing that decodes and plays one song. */
public abstract class PlayerBackend {

    /** Backend events, delivered on the thread that created the backend. */
    public interface Callback {
        void onPrepared();

        void onCompletion();

        void onError(int what, String extra);
    }

    /** Loads the song at url (a stream URL or a file path); onPrepared or onError follows. */
    public abstract void prepare(String url);

    public abstract void start();

    public abstract void pause();

    /** Drops the loaded song; a seek asked for before the next song is prepared is kept until then. */
    public abstract void stop();

    public abstract void seekTo(long position);

    public abstract boolean isPlaying();

    public abstract long getDuration();

    public abstract long getPosition();

    public abstract void setSpeed(float speed);
}

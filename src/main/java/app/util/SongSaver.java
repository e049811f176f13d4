package app.util;

/** Another name the player screen uses for {@link app.music.main.data.SongSaver}; it adds nothing. */
public class SongSaver extends app.music.main.data.SongSaver {
}

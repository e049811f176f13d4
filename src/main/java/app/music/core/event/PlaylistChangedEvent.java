package app.music.core.event;

/** A playlist was created or had songs added or removed. */
public class PlaylistChangedEvent extends SongsChangedEvent {
}

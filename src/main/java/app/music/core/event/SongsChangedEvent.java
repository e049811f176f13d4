package app.music.core.event;

/** The songs of a list changed (a playlist's, the history's). */
public class SongsChangedEvent extends DataChangedEvent {
}

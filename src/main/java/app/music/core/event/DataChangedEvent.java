package app.music.core.event;

/**
 * Posted when stored songs or playlists change; the lists that show them reload. The more
 * specific events below extend it, so each reaches every screen that shows its data.
 */
public class DataChangedEvent {
}

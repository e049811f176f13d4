package app.music.model;

import app.music.core.event.SongsChangedEvent;

/** A song was recorded in the recently played table. */
public class RecentPlayedChangedEvent extends SongsChangedEvent {
}

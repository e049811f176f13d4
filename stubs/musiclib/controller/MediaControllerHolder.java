// Replacement for the music player library's media session holder (not served), over the served
// androidx.media session classes.
package musiclib.controller;

import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;

/** The player's session, a controller on it, and that controller's transport controls. */
public class MediaControllerHolder {
    public final MediaSessionCompat session;
    public final MediaControllerCompat mediaController;
    public final MediaControllerCompat.TransportControls transportControls;

    public MediaControllerHolder(MediaSessionCompat session) {
        this.session = session;
        this.mediaController = session.getController();
        this.transportControls = mediaController.getTransportControls();
    }
}

package app.util;

import app.music.helper.DialogCancelListener;

/** Another name the player screen uses for {@link DialogCancelListener}; it adds nothing. */
public class CancelListener extends DialogCancelListener {
}

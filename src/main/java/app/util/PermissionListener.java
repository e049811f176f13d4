package app.util;

import android.app.Activity;

import app.music.helper.PermissionRequestListener;

/** Another name the player screen uses for {@link PermissionRequestListener}; it adds nothing. */
public class PermissionListener extends PermissionRequestListener {

    public PermissionListener(Activity activity, int requestCode) {
        super(activity, requestCode);
    }
}

package app.music.helper;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import app.music.PrefKeys;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Positive button of a permission dialog: asks the system for the permission the dialog explained.
 */
public class PermissionRequestListener implements MaterialDialog.SingleButtonCallback {
    private final Activity activity;
    private final String permission;
    private final int requestCode;

    /** For MusicUtils.checkRequiredPermission: the permission hasRequiredPermission checks, request code 101. */
    public PermissionRequestListener(Activity activity) {
        this.activity = activity;
        this.permission = PrefKeys.decode("");
        this.requestCode = 101;
    }

    /** For the player's visualizer dialog: RECORD_AUDIO, which the player's permission result waits for. */
    public PermissionRequestListener(Activity activity, int requestCode) {
        this.activity = activity;
        this.permission = Manifest.permission.RECORD_AUDIO;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        // The hidden permission name can come back empty, and an empty name cannot be requested
        if (TextUtils.isEmpty(permission)) {
            return;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }
}

package app.music.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Positive button of the write-settings dialog: opens the system screen that lets this app change system
 * settings (needed to set a ringtone); the result comes back to the activity with the given request code.
 */
public class WriteSettingsRequestListener implements MaterialDialog.SingleButtonCallback {
    private final Activity activity;
    private final int requestCode;

    public WriteSettingsRequestListener(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }
}

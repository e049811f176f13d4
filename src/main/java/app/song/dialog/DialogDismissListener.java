package app.song.dialog;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Closes the sleep-timer dialog when its outer area is tapped.
 */
public class DialogDismissListener implements View.OnClickListener {
    private final MaterialDialog dialog;

    public DialogDismissListener(MaterialDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

/*
 * Writes the sleep-timer seek bar's value into the given label.
 */
package app.song.dialog;

import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Shows the sleep-timer seek bar's value as "N min".
 */
public class SeekBarLabelListener implements SeekBar.OnSeekBarChangeListener {
    private final TextView label;

    public SeekBarLabelListener(TextView label) {
        this.label = label;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This also runs when code sets the progress, since fromUser is ignored; for example, 15
        // gives "15 min".
        label.setText(progress + " min");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}

/*
 * Shows a custom MaterialDialog with a slider for playback speed. The static speed field carries
 * the value from the slider listener to the OK button. show reloads it from SettingsHelper, each
 * slider change overwrites it, and OK saves it and applies it to the player, while cancel only
 * closes the dialog.
 */
package app.song.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.music.app.helper.SettingsHelper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.gartanex.downloadmp3.MusicApp;
import com.gartanex.downloadmp3.R;

import java.text.DecimalFormat;

import musiclib.ConfigHolder;
import musiclib.manager.MusicPlayerImpl;

public class PlaybackSpeedDialog {
   /**
    * Formats speeds to one decimal place; with the default half-even rounding, 1.25 shows as
    * "1.2".
    */
   public static DecimalFormat decimalFormat;
   /**
    * Static, so it is shared by every shown dialog; after a cancel it keeps the last slider value
    * until the next show reloads it.
    */
   public static float speed = 1.0F;

   public PlaybackSpeedDialog() {
   }

   public static void show(final Activity activity) {
      final MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
      View dialogView = LayoutInflater.from(activity).inflate(com.gartanex.downloadmp3.R.layout.dialog_playback_speed, null);
      // False keeps the custom view out of a scroll wrapper.
      builder.customView(dialogView, false);
      final MaterialDialog dialog = builder.build();
      dialog.getWindow().setBackgroundDrawableResource(2131099943);
      dialog.show();
      speed = SettingsHelper.getPlaybackSpeed();
      final TextView title = (TextView)dialogView.findViewById(R.id.title);
      title.setText(MusicApp.instance.getString(com.gartanex.downloadmp3.R.string.set_speed) + " " + decimalFormat.format(speed));
      RangeSeekBar seekbar = (RangeSeekBar)dialogView.findViewById(com.gartanex.downloadmp3.R.id.range_seek_bar);
      seekbar.setProgress(speed);
      seekbar.setOnRangeChangedListener(new OnRangeChangedListener() {
         public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
            try {
               title.setText(MusicApp.instance.getString(com.gartanex.downloadmp3.R.string.set_speed) + " " + PlaybackSpeedDialog.decimalFormat.format(leftValue));
               // The slider's left value becomes the speed; if updating the title throws, the
               // speed falls back to 1.0 instead.
               PlaybackSpeedDialog.speed = leftValue;
               title.setText(MusicApp.instance.getString(com.gartanex.downloadmp3.R.string.set_speed) + " " + PlaybackSpeedDialog.decimalFormat.format(leftValue));
            } catch (Throwable e) {
               e.printStackTrace();
               PlaybackSpeedDialog.speed = 1.0F;
            }

         }
      });
      dialogView.findViewById(com.gartanex.downloadmp3.R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            dialog.dismiss();
         }
      });
      dialogView.findViewById(com.gartanex.downloadmp3.R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The setting and the live player get the same value, so the next show starts from
            // what was applied.
            SettingsHelper.setPlaybackSpeed(PlaybackSpeedDialog.speed);
            ((MusicPlayerImpl) ConfigHolder.getPlayer()).setSpeed(PlaybackSpeedDialog.speed);
            dialog.dismiss();
         }
      });
   }

   static {
      // Set in the static block, so it exists before show formats the first title.
      decimalFormat = new DecimalFormat("0.0");
   }
}

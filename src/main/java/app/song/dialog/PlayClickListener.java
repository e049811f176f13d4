package app.song.dialog;

import android.view.View;

/**
 * Play button: dismisses the sheet, then starts playback; any failure is only logged.
 */
public class PlayClickListener implements View.OnClickListener {
   public final SongOptionsSheet sheet;

   public PlayClickListener(SongOptionsSheet sheet) {
      this.sheet = sheet;
   }

   @Override
   public void onClick(View v) {
      try {
         this.sheet.dismiss();
         SongOptionsSheet.playSong(this.sheet);
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }
}

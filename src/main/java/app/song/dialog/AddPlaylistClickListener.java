/*
 * Click handler for the sheet's add-to-playlist row: it closes the options sheet, then shows
 * AddToPlaylistDialog for the sheet's song, and any thrown error is only logged.
 */
package app.song.dialog;

import android.view.View;

public class AddPlaylistClickListener implements View.OnClickListener {
   public final SongOptionsSheet sheet;

   public AddPlaylistClickListener(SongOptionsSheet sheet) {
      this.sheet = sheet;
   }

   @Override
   public void onClick(View v) {
      try {
         this.sheet.dismiss();
         AddToPlaylistDialog.newInstance(this.sheet.song).show(this.sheet.requireActivity().getSupportFragmentManager(), "add_playlist");
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }
}

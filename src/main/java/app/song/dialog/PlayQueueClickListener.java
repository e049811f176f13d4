/*
 * Click handler that closes the sheet and hands playback to the player from ConfigHolder, cast to
 * MusicPlayerImpl.
 */
package app.song.dialog;

import android.view.View;

import musiclib.ConfigHolder;
import musiclib.manager.MusicPlayerImpl;

public class PlayQueueClickListener implements View.OnClickListener {
   public final SongOptionsSheet sheet;

   public PlayQueueClickListener(SongOptionsSheet sheet) {
      this.sheet = sheet;
   }

   @Override
   public void onClick(View v) {
      try {
         this.sheet.dismiss();
         if (this.sheet.songList != null && this.sheet.songList.size() > 0) {
            // A non-empty list is played from the sheet's song; indexOf gives -1 when the song is
            // absent, and that value is passed on unchanged.
            int index = this.sheet.songList.indexOf(this.sheet.song);
            ((MusicPlayerImpl) ConfigHolder.getPlayer()).play(this.sheet.songList, index);
         } else {
            ((MusicPlayerImpl) ConfigHolder.getPlayer()).playSong(this.sheet.song);
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }
}

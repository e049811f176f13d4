package app.song.dialog;

import android.view.View;

public class PlayQueueClickListener implements View.OnClickListener {
   public final SongOptionsSheet sheet;

   public PlayQueueClickListener(SongOptionsSheet sheet) {
      this.sheet = sheet;
   }

   @Override
   public void onClick(View v) {
      try {
         this.sheet.Q0();
         // With a song list, the whole list goes with the tapped song's position, which indexOf
         // gives as -1 when absent. Without a list, only the single song is passed.
         if (this.sheet.songList != null && this.sheet.songList.size() > 0) {
            int index = this.sheet.songList.indexOf(this.sheet.song);
            ((c.p.a.h.c_2)c.p.a.c_2.b()).a(this.sheet.songList, index);
         } else {
            ((c.p.a.h.c_2)c.p.a.c_2.b()).a(this.sheet.song);
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }
}

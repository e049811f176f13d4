/*
 * Click handler that closes the options sheet and opens a fixed license page with an ACTION_VIEW
 * intent started from the sheet; any thrown error, including no activity able to handle the
 * intent, is only logged.
 */
package app.song.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class LicenseClickListener implements View.OnClickListener {
   public final SongOptionsSheet sheet;

   public LicenseClickListener(SongOptionsSheet sheet) {
      this.sheet = sheet;
   }

   @Override
   public void onClick(View v) {
      try {
         this.sheet.dismiss();
         Intent intent = new Intent();
         intent.setAction("android.intent.action.VIEW");
         Uri content_url = Uri.parse("https://creativecommons.org/licenses/by-nc/3.0/");
         intent.setData(content_url);
         this.sheet.startActivity(intent);
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }
}

package app.song.dialog;

import android.app.Dialog;
import android.content.ContentValues;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.async.core.AsyncRunner;
import app.music.core.event.PlaylistChangedEvent;
import app.music.provider.LocalSongQuery;
import app.music.provider.MusicUtils;
import app.music.provider.PlaylistListTable;
import app.music.core.util.ImageLoader;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lzx.musiclibs.provider.SongInfo;
import com.gartanex.downloadmp3.MusicApp;
import com.gartanex.downloadmp3.R;

/**
 * Asks for a playlist name. When opened with a "song" argument, as AddToPlaylistDialog does, the
 * new playlist also gets that song.
 */
public class CreatePlaylistDialog extends DialogFragment {
   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      MaterialDialog.Builder builder = new MaterialDialog.Builder(this.o());
      builder.f(R.string.action_new_playlist);
      builder.g0 = ContextCompat.getColor(MusicApp.app, 2131099720);
      builder.c(ContextCompat.getColor(MusicApp.app, 2131099723));
      builder.g(-1);
      builder.e(2131755113);
      builder.d(android.R.string.cancel);
      builder.q0 = 8289;
      builder.b(ContextCompat.getColor(MusicApp.app, 2131099723));
      MaterialDialog.InputCallback callback = new MaterialDialog.InputCallback() {
         public void onInput(MaterialDialog dialog, CharSequence input) {
            if (CreatePlaylistDialog.this.o() == null) {
               return;
            }

            // The name is trimmed, so empty or whitespace-only input creates nothing.
            final String name = input.toString().trim();
            final SongInfo song = (SongInfo)CreatePlaylistDialog.this.g.getParcelable("song");
            if (!name.isEmpty()) {
               AsyncRunner.execute(new Runnable() {
                  @Override
                  public void run() {
                     if (CreatePlaylistDialog.createPlaylist(name, song)) {
                        // The change event is posted only when a playlist was actually created.
                        i.a.a.c_2.b().a(new PlaylistChangedEvent());
                     }

                  }
               });
            }

         }
      };
      // text input setup
      CharSequence hint = builder.a.getText(R.string.hint_create_playlist);
      if (builder.s != null) {
         throw new IllegalStateException("You cannot set content() when you're using a custom view.");
      }
      builder.o0 = callback;
      builder.n0 = hint;
      builder.m0 = null;
      builder.p0 = false;
      return new MaterialDialog(builder);
   }

   /**
    * Inserts the playlist row and optionally the song. Returns false with an error toast when the
    * name already exists.
    */
   public static boolean createPlaylist(String name, SongInfo song) {
      if (LocalSongQuery.playlistExists(name)) {
         ImageLoader.showToast(MusicApp.app.getString(R.string.error_create_playlist));
         return false;
      } else {
         // The id is the name's hash as decimal text; "abc" gives 96354. The same name always
         // yields the same id.
         String id = String.valueOf(name.hashCode());
         ContentValues values = new ContentValues(2);
         values.put("id", id);
         values.put("name", name);
         MusicApp.app.getContentResolver().insert(PlaylistListTable.contentUri, values);
         if (song != null) {
            // Recomputes the id from the line above, so the song goes into the row just inserted.
            MusicUtils.insertPlaylistSong(song, String.valueOf(name.hashCode()));
            ImageLoader.showToast(MusicApp.app.getResources().getString(R.string.text_add_to_playlist) + " " + name);
         } else {
            ImageLoader.showToast(MusicApp.app.getResources().getString(R.string.toast_create_playlist));
         }

         return true;
      }
   }
}

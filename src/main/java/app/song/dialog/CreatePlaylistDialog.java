/*
 * Asks for a playlist name in a MaterialDialog text prompt and creates that playlist, optionally
 * adding one song to it. The input callback trims the name, skips empty input and runs
 * createPlaylist through AsyncRunner.execute. It posts a PlaylistChangedEvent only when a new
 * playlist was written.
 */
package app.song.dialog;

import android.app.Dialog;
import android.content.ContentValues;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.async.core.AsyncRunner;
import app.music.core.event.PlaylistChangedEvent;
import app.music.provider.LocalSongQuery;
import app.music.provider.MusicUtils;
import app.music.provider.PlaylistListTable;
import com.music.app.helper.ImageLoader;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lzx.musiclibs.provider.SongInfo;
import com.gartanex.downloadmp3.MusicApp;
import com.gartanex.downloadmp3.R;

public class CreatePlaylistDialog extends DialogFragment {
   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      MaterialDialog.Builder builder = new MaterialDialog.Builder(this.requireActivity());
      builder.title(R.string.action_new_playlist);
      builder.backgroundColor(ContextCompat.getColor(MusicApp.instance, 2131099720));
      builder.titleColor(ContextCompat.getColor(MusicApp.instance, 2131099723));
      builder.contentColor(Color.WHITE);
      builder.positiveText(2131755113);
      builder.negativeText(android.R.string.cancel);
      // Plain text input of the person-name variation, with the first letter of each word
      // capitalised.
      builder.inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
      builder.widgetColor(ContextCompat.getColor(MusicApp.instance, 2131099723));
      MaterialDialog.InputCallback callback = new MaterialDialog.InputCallback() {
         public void onInput(MaterialDialog dialog, CharSequence input) {
            // The callback can fire after the fragment has left its activity; in that case it
            // stops before reading any arguments.
            if (CreatePlaylistDialog.this.getActivity() == null) {
               return;
            }

            final String name = input.toString().trim();
            // Null when the arguments hold no "song"; createPlaylist then creates the playlist
            // without adding a song.
            final SongInfo song = CreatePlaylistDialog.this.requireArguments().getParcelable("song");
            // The builder forbids empty input, but a name of only spaces passes that check and
            // becomes empty after trim, so it is ignored here.
            if (!name.isEmpty()) {
               AsyncRunner.execute(new Runnable() {
                  @Override
                  public void run() {
                     if (CreatePlaylistDialog.createPlaylist(name, song)) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new PlaylistChangedEvent());
                     }

                  }
               });
            }

         }
      };
      // text input setup
      builder.input(R.string.hint_create_playlist, 0, false, callback);
      return builder.build();
   }

   /**
    * Returns false and shows an error toast when a playlist of that name already exists; otherwise
    * it inserts an id and name row into PlaylistListTable and returns true.
    */
   public static boolean createPlaylist(String name, SongInfo song) {
      if (LocalSongQuery.playlistExists(name)) {
         ImageLoader.showToast(MusicApp.instance.getString(R.string.error_create_playlist));
         return false;
      } else {
         // The id is the name's hash code as text, e.g. the name "a" gives id "97"; the same value
         // is recomputed for the song insert, so the row and the song link agree.
         String id = String.valueOf(name.hashCode());
         ContentValues values = new ContentValues(2);
         values.put("id", id);
         values.put("name", name);
         MusicApp.instance.getContentResolver().insert(PlaylistListTable.contentUri, values);
         if (song != null) {
            MusicUtils.insertPlaylistSong(song, String.valueOf(name.hashCode()));
            ImageLoader.showToast(MusicApp.instance.getResources().getString(R.string.text_add_to_playlist) + " " + name);
         } else {
            ImageLoader.showToast(MusicApp.instance.getResources().getString(R.string.toast_create_playlist));
         }

         return true;
      }
   }
}

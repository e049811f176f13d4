/*
 * Lists the stored playlists in a MaterialDialog, with a "new" entry first, and adds the song from
 * the arguments to the one picked. Picking the first entry hands the song to CreatePlaylistDialog.
 * Picking any other entry finds the playlist by its displayed name, then inserts the song, posts a
 * PlaylistChangedEvent and shows a confirmation toast inside AsyncRunner.execute. The playlists
 * field is filled in onCreateDialog and read back by the selection callback.
 */
package app.song.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.async.core.AsyncRunner;
import app.music.core.event.PlaylistChangedEvent;
import app.loader.SectionLoader;
import app.model.Playlist;
import app.music.provider.LocalSongQuery;
import app.music.provider.MusicUtils;
import com.music.app.helper.ImageLoader;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lzx.musiclibs.provider.SongInfo;
import com.gartanex.downloadmp3.MusicApp;
import com.gartanex.downloadmp3.R;

import java.util.Iterator;
import java.util.List;

public class AddToPlaylistDialog extends DialogFragment {
   /**
    * Playlist snapshot taken when the dialog is built; list item i shows playlists.get(i - 1).
    */
   public List<Playlist> playlists;

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      new SectionLoader(MusicApp.instance);
      this.playlists = LocalSongQuery.getPlaylists();
      // One slot more than there are playlists, so slot 0 can hold the "new playlist" label; with
      // playlists A and B the items are [new, A, B].
      final CharSequence[] items = new CharSequence[this.playlists.size() + 1];
      items[0] = this.requireActivity().getResources().getString(R.string.label_new);

      for(int index = 1; index < items.length; ++index) {
         items[index] = this.playlists.get(index - 1).name;
      }

      MaterialDialog.Builder builder = new MaterialDialog.Builder(this.requireActivity());
      builder.title(R.string.action_add_to_playlist);
      builder.items(items);
      builder.backgroundColor(ContextCompat.getColor(MusicApp.instance, 2131099720));
      builder.titleColor(ContextCompat.getColor(MusicApp.instance, 2131099723));
      builder.itemsColor(Color.WHITE);
      builder.itemsCallback(new MaterialDialog.ListCallback() {
         public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
            dialog.dismiss();
            // Key "songs" must match the one written by newInstance; without a song the selection
            // does nothing.
            final SongInfo song = AddToPlaylistDialog.this.requireArguments().getParcelable("songs");
            if (song == null) {
               return;
            }

            if (which == 0) {
               CreatePlaylistDialog sf = new CreatePlaylistDialog();
               Bundle args = new Bundle();
               args.putParcelable("song", song);
               sf.setArguments(args);
               sf.show(AddToPlaylistDialog.this.requireActivity().getSupportFragmentManager(), "CREATE_PLAYLIST");
            } else {
               // Example: with items [new, A, B], which = 2 yields "B", which is then matched by
               // name; with duplicate names the first playlist of that name wins.
               String name = items[which].toString();
               Playlist match = null;
               if (AddToPlaylistDialog.this.playlists != null) {
                  Iterator<Playlist> iterator = AddToPlaylistDialog.this.playlists.iterator();

                  while(iterator.hasNext()) {
                     Playlist p = iterator.next();
                     if (p.name.equals(name)) {
                        match = p;
                        break;
                     }
                  }
               }

               if (match == null) {
                  return;
               }

               final Playlist playlist = match;
               AsyncRunner.execute(new Runnable() {
                  @Override
                  public void run() {
                     // The insert, the change event and the toast all run in the runnable given to
                     // AsyncRunner.execute, after the dialog has already been dismissed.
                     MusicUtils.insertPlaylistSong(song, playlist.id);
                     org.greenrobot.eventbus.EventBus.getDefault().post(new PlaylistChangedEvent());
                     ImageLoader.showToast(MusicApp.instance.getResources().getString(R.string.text_add_to_playlist) + " " + playlist.name);
                  }
               });
            }

         }
      });
      return builder.build();
   }

   /**
    * Stores the song under "songs", the key the selection callback reads back.
    */
   public static AddToPlaylistDialog newInstance(SongInfo song) {
      AddToPlaylistDialog dialog = new AddToPlaylistDialog();
      Bundle args = new Bundle();
      args.putParcelable("songs", song);
      dialog.setArguments(args);
      return dialog;
   }
}

/*
 * Options sheet for one song, created through newInstance, whose arguments SongBottomSheet reads
 * when it builds the view. Its play path checks storage permission. It plays a video song in
 * VideoPlayer when the type and the ad setting allow, and otherwise plays the song through
 * SongPlayer inside AsyncRunner.execute. showSheet adds it once per fragment manager, and
 * onDestroyView drops the cover bitmap.
 */
package app.song.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import app.async.core.AsyncRunner;
import app.music.provider.MusicUtils;
import app.music.search.AppConfig;
import app.music.core.search.SongPlayer;
import com.music.app.helper.ImageLoader;
import app.music.core.util.SongChecker;


import com.lzx.musiclibs.provider.SongInfo;
import com.gartanex.downloadmp3.MusicApp;
import com.gartanex.downloadmp3.R;

import gsyvideoplayer.AdVungleDialogActivity;

import java.util.ArrayList;

public class SongOptionsSheet extends SongBottomSheet {
   public ArrayList<SongInfo> songList;
   public SongInfo song;
   public ImageView coverView;

   /**
    * The list may be null; PlayQueueClickListener then plays only the single song.
    */
   public static SongOptionsSheet newInstance(ArrayList<SongInfo> songList, SongInfo song, int from) {
      SongOptionsSheet fragment = new SongOptionsSheet();
      Bundle args = new Bundle();
      args.putParcelable("song", song);
      args.putInt("from", from);
      args.putParcelableArrayList("songlist", songList);
      fragment.setArguments(args);
      return fragment;
   }

   public static void playSong(SongOptionsSheet sheet) {
      sheet.startPlayback();
   }

   public final void startPlayback() {
      // Without read-storage permission only a toast is shown; a null song does nothing.
      if (!MusicUtils.hasReadStoragePermission(MusicApp.instance)) {
         ImageLoader.showToast(R.string.location_permission_tips);
      } else if (this.song != null) {
         AdVungleDialogActivity.notifyPlayRequested();
         String type = this.song.u();
         // Only the "video_ymic_music" type with ads enabled goes to VideoPlayer; if creating or
         // starting it throws, the method falls through to the normal path below.
         if ("video_ymic_music".equals(type) && AppConfig.getInstance().isAdEnabled()) {
            try {
               VideoPlayer videoPlayer = new VideoPlayer(this.getActivity(), this.song);
               videoPlayer.start();
               return;
            } catch (Throwable e) {
               e.printStackTrace();
            }
         }

         AsyncRunner.execute(new Runnable() {
            @Override
            public void run() {
               // "soundc_music" songs are played without the validity check below.
               if ("soundc_music".equals(SongOptionsSheet.this.song.u())) {
                  SongPlayer.play(SongOptionsSheet.this.song);
                  ImageLoader.trackEvent(SongOptionsSheet.this.song.r(), SongOptionsSheet.this.song.u());
                  return;
               }

               try {
                  // Other songs play when SongChecker accepts them or j() is non-empty; otherwise
                  // nothing happens, and an exception shows the no_permission toast.
                  if (SongChecker.isValid(SongOptionsSheet.this.song) || !TextUtils.isEmpty(SongOptionsSheet.this.song.j())) {
                     SongPlayer.play(SongOptionsSheet.this.song);
                     ImageLoader.trackEvent(SongOptionsSheet.this.song.r(), SongOptionsSheet.this.song.u());
                     return;
                  }
               } catch (Throwable e) {
                  e.printStackTrace();
                  ImageLoader.showToast(R.string.no_permission);
               }

            }
         });
      }
   }

   public void showSheet(FragmentManager fragmentManager) {
      try {
         // The class name serves as the tag, so a sheet already in the fragment manager blocks a
         // second one; the Glide memory cache is cleared only after a new sheet is shown.
         if (fragmentManager.findFragmentByTag(SongOptionsSheet.class.getName()) == null) {
            this.show(fragmentManager, SongOptionsSheet.class.getName());
            com.bumptech.glide.Glide.get(MusicApp.instance).clearMemory();
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      ImageView coverView = this.coverView;
      // Dropping the bitmap and the field stops this fragment from holding the destroyed view's
      // image.
      if (coverView != null) {
         coverView.setImageBitmap(null);
         this.coverView = null;
      }

   }
}

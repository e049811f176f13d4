/*
 * Base bottom sheet that builds the song options view once, keeps it in rootView and reuses it
 * each time a dialog is created. onCreateDialog casts itself to SongOptionsSheet, reads the song
 * and list from the arguments, fills an optional native ad slot, sizes the cover and wires four
 * click listeners. onAttach must run first so that context is set for inflation. onStart expands
 * the sheet through the behavior that onCreateDialog set.
 */
package app.song.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ads.AdManager;
import ads.MoPubNativeHelper;
import ads.context.AppContext;

import app.music.search.AppConfig;
import com.music.app.helper.ViewStyler;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lzx.musiclibs.provider.SongInfo;
import com.gartanex.downloadmp3.MusicApp;
import com.gartanex.downloadmp3.R;

public abstract class SongBottomSheet extends BottomSheetDialogFragment {
   public Context context;
   public View rootView;
   /**
    * Taken from the content view's parent in onCreateDialog; it is null before then, which the
    * catch in onStart absorbs.
    */
   public BottomSheetBehavior behavior;
   public Dialog dialog;

   @Override
   public void onDestroy() {
      try {
         // the base implementation runs first
         super.onDestroy();
         // A view can have only one parent, so the kept rootView must be detached here or
         // setContentView on a later dialog would throw.
         ViewGroup parent = (ViewGroup)this.rootView.getParent();
         parent.removeView(this.rootView);
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      this.dialog = super.onCreateDialog(savedInstanceState);
      // Only the first call inflates and wires the view; later calls reuse rootView with the
      // values read at that time.
      if (this.rootView == null) {
         Context context = this.context;
         // the song options sheet is the only subclass; its content is built here
         SongOptionsSheet sheet = (SongOptionsSheet)this;
         this.rootView = View.inflate(context, R.layout.song_options, null);
         sheet.song = sheet.getArguments().getParcelable("song");
         sheet.songList = sheet.getArguments().getParcelableArrayList("songlist");
         sheet.getArguments().getInt("from");

         try {
            FrameLayout nativeContainer = (FrameLayout)sheet.rootView.findViewById(R.id.container_native_ad);
            View nativeBannerView = AdManager.getNativeBannerView(MusicApp.instance);
            // Ad sources are tried in order, each only when the previous one gave no view; the
            // last is tried only when AppConfig enables it.
            if (nativeBannerView == null) {
               nativeBannerView = MoPubNativeHelper.buildSecondaryNativeAdView();
            }

            if (nativeBannerView == null && AppConfig.getInstance().isVungleEnabled()) {
               nativeBannerView = AppContext.getView(MusicApp.instance);
            }

            if (nativeBannerView != null) {
               View nativeContentContainer = LayoutInflater.from(MusicApp.instance).inflate(R.layout.native_ad_content, null);
               FrameLayout container = (FrameLayout)nativeContentContainer.findViewById(R.id.container_native);
               container.addView(nativeBannerView);
               nativeContainer.removeAllViews();
               nativeContainer.addView(nativeContentContainer);
               nativeContainer.setVisibility(View.VISIBLE);
            } else {
               // With no ad view the slot is hidden, and any failure while building it is logged
               // without stopping the rest of the setup.
               nativeContainer.setVisibility(View.GONE);
            }
         } catch (Throwable e) {
            e.printStackTrace();
         }

         View foreground = sheet.rootView.findViewById(R.id.layout_foreground);
         // Mode 0 is UNSPECIFIED, so the foreground is measured at its natural size, and the cover
         // gets that measured height.
         foreground.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
         sheet.coverView = (ImageView)sheet.rootView.findViewById(R.id.cover_song);
         sheet.coverView.getLayoutParams().height = foreground.getMeasuredHeight();
         ViewStyler.applyStyle(sheet.coverView);
         TextView title = (TextView)sheet.rootView.findViewById(R.id.song_title);
         title.setText(sheet.song.r());
         sheet.rootView.findViewById(R.id.play).setOnClickListener(new PlayClickListener(sheet));
         sheet.rootView.findViewById(R.id.add_queue).setOnClickListener(new PlayQueueClickListener(sheet));
         sheet.rootView.findViewById(R.id.music_license).setOnClickListener(new LicenseClickListener(sheet));
         sheet.rootView.findViewById(R.id.add_playlist).setOnClickListener(new AddPlaylistClickListener(sheet));
      }

      this.dialog.setContentView(this.rootView);
      // The sheet behavior belongs to the parent container that setContentView put rootView in,
      // and that container is made transparent below.
      this.behavior = BottomSheetBehavior.from((View)this.rootView.getParent());
      this.behavior.setHideable(true);
      ((View)this.rootView.getParent()).setBackgroundColor(0);
      // The height is still 0 before layout, so the peek height is set in a posted runnable once
      // the view has been measured.
      this.rootView.post(new Runnable() {
         @Override
         public void run() {
            SongBottomSheet.this.behavior.setPeekHeight(SongBottomSheet.this.rootView.getHeight());
         }
      });
      return this.dialog;
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      this.context = context;
   }

   @Override
   public void onStart() {
      try {
         super.onStart();
         this.behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }
}

/*
 * Shows the player's current song full-screen: title, artist, a cover with a blurred copy behind
 * it, progress, lyrics, an FFT circle visualizer and a draggable playlist in a bottom sheet.
 * onViewCreated binds the views and reads the shuffle and repeat modes from the media controller.
 * It also builds a ProgressUpdater whose task copies the player's position and duration into the
 * seek bar, lyrics view and time labels, registers playerListener with the shared player from
 * ConfigHolder, and subscribes to sticky SongChoice events. Player callbacks and events set
 * currentSong and call updatePlayerInfo, which refreshes the menu, cover, playlist selection and
 * lyrics. onDestroyView reverses the registrations and stops the updater, visualizer and lyrics
 * work.
 */
package app.player.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.media.audiofx.Visualizer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.widget.PopupMenu;
import com.androidnetworking.AndroidNetworking;

import app.music.PrefKeys;
import app.model.SongChoice;
import app.music.provider.MusicUtils;
import app.music.search.AppConfig;
import app.music.search.DefaultLyricsTask;
import app.music.search.FavoriteHelper;
import app.music.search.KugouLyricsTask;
import app.music.search.KuwoLyricsTask;
import app.music.search.LyricsLoader;
import app.music.search.XmiLyricsTask;
import app.song.dialog.AddToPlaylistDialog;
import app.song.dialog.PlaybackSpeedDialog;
import app.ui.adapter.DragAdapter;
import app.ui.view.SongDragCallback;
import app.ui.view.SongItemDecoration;
import app.ui.view.SongMenuDialog;
import app.music.helper.DialogCancelListener;
import app.util.ImageCallback;
import com.music.app.helper.ImageLoader;
import app.music.helper.PermissionRequestListener;
import app.music.main.data.SongSaver;

import async.TaskRunner;

import com.bumptech.glide.Glide;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lzx.musiclibs.provider.SongInfo;
import com.gartanex.downloadmp3.MusicApp;
import com.gartanex.downloadmp3.R;
import com.gartanex.downloadmp3.model.LocalSong;
import com.gartanex.downloadmp3.ui.activitys.MusicMVsActivity;
import com.gartanex.downloadmp3.ui.widget.CircleImageView;
import com.gartanex.downloadmp3.ui.widget.CircleVisualizerFFTView;
import com.gartanex.downloadmp3.ui.widget.CustomLayoutManager;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.WeakReference;
import java.util.List;

import me.wcy.lrcview.LrcView;

import musiclib.ConfigHolder;
import musiclib.controller.MediaControllerHolder;
import musiclib.manager.MusicPlayer;
import musiclib.manager.MusicPlayerImpl;
import musiclib.manager.PlayerListener;
import musiclib.playback.player.ExoPlayerBackend;
import musiclib.playback.player.PlayerBackend;
import musiclib.timer.ProgressUpdater;

import org.greenrobot.eventbus.ThreadMode;

import state.ScreenState;

/**
 * song player view.
 */
public class PlayerFragment extends SupportFragment implements SongDragCallback.DropListener<List<SongInfo>> {
  public static final String TAG = PlayerFragment.class.getSimpleName();

  public FrameLayout playlistContainer;
  public RecyclerView songRecyclerView;
  public DragAdapter playlistAdapter;
  public View lyricsContainer;
  public View mvButton;
  public ItemTouchHelper itemTouchHelper;
  public SongMenuDialog menuDialog;
  public TextView artistText;

  /**
   * Read from the "playlist" argument in onViewCreated; when true, the playlist takes the place of
   * the cover and visualizer, and the back button shows a down arrow.
   */
  public boolean isPlaylistMode = false;
  public ImageButton previousButton;
  public ImageButton backButton;
  public ImageView shuffleButton;
  public TextView titleText;
  public TextView currentTimeText;
  public TextView durationText;
  public ImageView nextButton;
  public ImageView repeatButton;
  public ImageView moreButton;
  public ImageView playPauseButton;
  public SeekBar progressBar;

  public ImageView coverBackground;
  public CircleImageView coverImage;
  public LrcView lrcView;
  public Toolbar toolbar;
  public BottomSheetBehavior bottomSheetBehavior;
  public View contentView, emptyView;
  public CircleVisualizerFFTView visualizerView;
  /**
   * Stays null until setupVisualizer succeeds with record-audio permission. onPause and onResume
   * toggle it, and onDestroyView releases it and sets it back to null.
   */
  public Visualizer visualizer;


  /**
   * Built in onViewCreated. It starts in onPlayed, or at creation when the player is already
   * playing, and stops on pause, stop, loading, buffering and error.
   */
  public ProgressUpdater progressUpdater;
  /**
   * The song the UI shows. It comes from the player, then the first playlist entry, then
   * SongChoice events or onSongChanged; it is null only when there is nothing to play, and
   * updatePlayerInfo then returns at once.
   */
  public SongInfo currentSong;
  /**
   * The loaded cover and the placeholder both go to the circle image and through
   * MusicUtils.applyBlur into coverBackground, so the blurred background always matches the front
   * image.
   */
  public ImageCallback coverListener = new ImageCallback() {
    @Override public void onSuccess(Bitmap bitmap) {
      coverImage.setImageBitmap(bitmap);
      MusicUtils.applyBlur(MusicApp.instance, bitmap, coverBackground);
    }

    @Override public void onPlaceholder(Bitmap placeholder) {
      coverImage.setImageBitmap(placeholder);
      MusicUtils.applyBlur(MusicApp.instance, placeholder, coverBackground);
    }
  };

  /**
   * Callbacks from the shared player, added in onViewCreated and removed in onDestroyView. The
   * pause drawable means playing and the play drawable means not playing.
   */
  public PlayerListener playerListener = new PlayerListener() {
    @Override public void onSongChanged(SongInfo song) {
      // Labels and progress are reset because the updater's next tick may come late; until it
      // does, the old song's values would still be shown.
      currentSong = song;
      updatePlayerInfo();
      currentTimeText.setText("00:00");
      durationText.setText("00:00");
      progressBar.setProgress(0);
      playPauseButton.setImageResource(R.drawable.ic_pause_btn_new_player);
    }

    @Override public void onPlayed() {
      playPauseButton.setImageResource(R.drawable.ic_pause_btn_new_player);
      progressUpdater.start();
      // A duration of zero or less means it is not known yet, so the label is left alone; the
      // updater's task writes it once the seek bar max changes.
      long duration = ((MusicPlayerImpl) ConfigHolder.getPlayer()).getDuration();
      if (duration > 0) {
        durationText.setText(ImageLoader.formatTime(duration));
      }
    }

    @Override public void onPaused() {
      // Only the updates stop here; the icon is left as it is.
      progressUpdater.stop();
    }

    @Override public void onStopped() {
      playPauseButton.setImageResource(R.drawable.ic_play_circle_btn_new_player);
      progressUpdater.stop();
      // Stopping swaps the player content for the empty view; a checked SongChoice event swaps it
      // back.
      emptyView.setVisibility(View.VISIBLE);
      contentView.setVisibility(View.GONE);
    }

    @Override public void onCompletion() {
    }

    @Override public void onLoading(SongInfo loadingSong) {
      // While loading, the play icon shows and progress freezes until onPlayed restarts the
      // updater.
      playPauseButton.setImageResource(R.drawable.ic_play_circle_btn_new_player);
      progressUpdater.stop();
    }

    @Override public void onBuffering() {
      progressUpdater.stop();
    }

    @Override public void onError(int what, String extra) {
      String err = " Player onError errorCode "
          + what
          + " errorMsg "
          + extra;
      // On an error the icon goes back to play and progress updates stop; nothing else is reset.
      playPauseButton.setImageResource(R.drawable.ic_play_circle_btn_new_player);
      progressUpdater.stop();
    }
  };

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
    @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_player, null);
    return view;
  }

  /**
   * Only the first permission and result are checked; 0 is PackageManager.PERMISSION_GRANTED. When
   * RECORD_AUDIO is granted, setupVisualizer is run again so the visualizer is created without
   * reopening the screen.
   */
  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
    int[] grantResults) {
    String message = "onRequestPermissionsResult permissions[0] " + permissions;
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (permissions.length > 0 && grantResults.length > 0
        && Manifest.permission.RECORD_AUDIO.equals(permissions[0]) && grantResults[0] == 0) {
      setupVisualizer();
    }
  }

  /**
   * Called by the adapter as the DropListener when a drag handle is touched; itemTouchHelper is
   * attached to songRecyclerView in onViewCreated.
   */
  @Override public void onStartDrag(RecyclerView.ViewHolder holder) {
    itemTouchHelper.startDrag(holder);
  }

  /**
   * The reordered list becomes the player's playlist, so the play order follows the drag. A null
   * list is ignored.
   */
  @Override public void onDragEnd(List<SongInfo> songInfos) {
    if (songInfos != null) {
      String message = "onDragEnd songInfos size::" + songInfos.size();
      ((MusicPlayerImpl) ConfigHolder.getPlayer()).setPlaylist(songInfos);
    }
  }

  /**
   * The listener is removed before anything else, so no player callback can touch views after this
   * point. Lyrics tasks and their network requests are cancelled last.
   */
  @Override public void onDestroyView() {
    super.onDestroyView();
    MusicPlayer player = ConfigHolder.getPlayer();
    PlayerListener listener = playerListener;
    ((MusicPlayerImpl) player).removePlayerListener(listener);
    ProgressUpdater updater = progressUpdater;
    updater.stop();
    // Once its executor is shut down, this updater cannot run again; onViewCreated builds a new
    // one each time.
    updater.executor.shutdown();
    updater.handler.removeCallbacksAndMessages(null);
    if (visualizer != null) {
      visualizer.release();
      visualizer = null;
    }
    ScreenState.getInstance().setActive(false);
    EventBus.getDefault().unregister(this);
    if (LyricsLoader.currentTask != null) {
      TaskRunner.cancel(LyricsLoader.currentTask);
    }
    // Cancels every AndroidNetworking request tagged with the LyricsLoader class name.
    AndroidNetworking.cancel(LyricsLoader.class.getName());
  }

  /**
   * Because the subscription is sticky, the last posted SongChoice is delivered on the main thread
   * as soon as onViewCreated registers. The null checks skip events that arrive when the views are
   * not bound.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN) public void onUpdateData(SongChoice event) {
    if (contentView != null && progressBar != null) {
      // A checked event shows the player, and the event's song is used only when present. An
      // unchecked event (also posted when a song starts) shows the empty view only with no song.
      if (event.checked) {
        if (event.song != null) {
          currentSong = event.song;
        }
        updatePlayerInfo();
        contentView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
      } else if (currentSong == null) {
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Views are bound first, then the updater and player listener, then the control listeners. With
   * no current song and an empty playlist it returns early, so no control listeners are set, no
   * visualizer is made and no EventBus registration takes place.
   */
  @Override public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
    lyricsContainer = rootView.findViewById(R.id.lyrics_container_v2);
    mvButton = rootView.findViewById(R.id.player_mv_btn);
    mvButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (currentSong != null) {
          // Opens the video screen only for a song; the button is shown or hidden by
          // updatePlayerInfo.
          MusicMVsActivity.start(hostActivity, currentSong);
        }
      }
    });

    // getArguments must not be null here; a missing "playlist" key reads as false.
    isPlaylistMode = getArguments().getBoolean("playlist");
    contentView = rootView.findViewById(R.id.music_player_v2);
    emptyView = rootView.findViewById(R.id.text_empty);

    coverBackground = (ImageView) rootView.findViewById(R.id.cover_background);
    toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_player_v2);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The navigation icon closes the whole host activity, not just this fragment.
        activityOfFinish(PlayerFragment.this).finish();
      }
    });
    toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
      // Every branch returns false.
      @Override public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
          case R.id.action_favorite:
            if (currentSong == null) {
              return false;
            }
            // A song that already has a URL is favorited at once. Otherwise SongSaver.save runs on
            // a background thread, and the song is favorited only if save returns true; any
            // throwable there shows the string toast instead.
            if (!TextUtils.isEmpty(currentSong.getSongUrl())) {
              FavoriteHelper.addFavorite(currentSong);
              ImageLoader.trackEvent(currentSong.getSongName(), currentSong.getSource());
            } else {
              TaskRunner.runInBackground(new Runnable() {
                @Override public void run() {
                  try {
                    if (SongSaver.save(currentSong)) {
                      FavoriteHelper.addFavorite(currentSong);
                      ImageLoader.trackEvent(currentSong.getSongName(), currentSong.getSource());
                    }
                  } catch (Throwable e) {
                    e.printStackTrace();
                    ImageLoader.showToast(R.string.lock_down_private);
                  }
                }
              });
            }
            break;
          case R.id.action_add_to_playlist:
            if (currentSong == null) {
              return false;
            }
            AddToPlaylistDialog.newInstance(currentSong)
                .show(hostActivity.getSupportFragmentManager(), "AddToPlaylist");
            break;
          case R.id.action_setting_ring:
            // The ringtone is set only when MusicUtils.checkWriteSettings returns true, with
            // request code 102, and a song exists.
            if (MusicUtils.checkWriteSettings(activityOfPermission(PlayerFragment.this), 102)) {
              if (currentSong != null) {
                ImageLoader.setRingtone(hostActivity, currentSong.getFilePath());
              }
            }
            break;
          case R.id.action_share:
            ImageLoader.shareSong(currentSong, hostActivity);
            break;
          case R.id.action_timer:
            MusicUtils.showSleepTimerDialog(activityOfBrowse(PlayerFragment.this));
            break;
          case R.id.action_speed_controller:
            try {
              // Errors from the speed dialog are printed and the menu goes on.
              PlaybackSpeedDialog.show(activityOfDelete(PlayerFragment.this));
            } catch (Throwable e) {
              e.printStackTrace();
            }
            break;
          default:
            break;
        }

        return false;
      }
    });

    coverImage = (CircleImageView) rootView.findViewById(R.id.cover_image);

    visualizerView = (CircleVisualizerFFTView) rootView.findViewById(R.id.cp);
    visualizerView.setBarColor(
        ContextCompat.getColor(MusicApp.instance, R.color.circle_color_player_V2));

    LinearLayout bottomSheet = (LinearLayout) rootView.findViewById(R.id.bottom_sheet_player_V2);
    hostActivity.getWindow()
        .setNavigationBarColor(ContextCompat.getColor(hostActivity, R.color.navigation_bar_color_player_V2));

    // On phones the long-screen test runs once per process; the result is cached in ImageLoader's
    // static fields. Tablets always get a zero top margin.
    if (!ImageLoader.isTablet(hostActivity)) {
      Context context = hostActivity;
      if (!ImageLoader.longScreenChecked) {
        ImageLoader.longScreenChecked = true;
        ImageLoader.longScreen = false;
        WindowManager windowManager =
            (WindowManager) context.getSystemService(PrefKeys.decode("BA0IFwtG"));
        if (windowManager != null) {
          Display display = windowManager.getDefaultDisplay();
          Point point = new Point();
          // getRealSize gives the full physical size, including system bars.
          display.getRealSize(point);
          int x = point.x;
          int y = point.y;
          float shortSide;
          float longSide;
          // The longer side is divided by the shorter, so the ratio is the same in either
          // orientation. For example, 1080x2280 gives 2280 / 1080 ≈ 2.11, a long screen with a 15
          // dp margin; 1080x1920 gives 1.78, so the margin is 0.
          if (x < y) {
            shortSide = x;
            longSide = y;
          } else {
            shortSide = y;
            longSide = x;
          }
          // screens with an aspect ratio of at least 1.97 count as long
          if (longSide / shortSide >= 1.97F) {
            ImageLoader.longScreen = true;
          }
        }
      }
      if (ImageLoader.longScreen) {
        ((CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams()).topMargin =
            ImageLoader.toPx(15.0F);
      } else {
        ((CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams()).topMargin =
            0;
      }
    } else {
      ((CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams()).topMargin =
          0;
    }

    bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
    // The sheet starts collapsed. Tapping the title toggles between expanded and collapsed; taps
    // while it is dragging or settling do nothing.
    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    rootView.findViewById(R.id.fl_title_layout).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
          bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
          bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
      }
    });

    lrcView = (LrcView) rootView.findViewById(R.id.play_lrc);
    playlistContainer = (FrameLayout) rootView.findViewById(R.id.playlist_container_v2);

    songRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_song_list_playlist);
    LinearLayoutManager layoutManager = new CustomLayoutManager(this.hostActivity);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    layoutManager.setSmoothScrollbarEnabled(true);
    songRecyclerView.setLayoutManager(layoutManager);
    songRecyclerView.addItemDecoration(new SongItemDecoration(hostActivity, 75, true));
    songRecyclerView.setHasFixedSize(true);

    // The adapter gets this fragment as its DropListener, and its list starts as the player's
    // current playlist.
    playlistAdapter = new DragAdapter(hostActivity, this);
    playlistAdapter.itemLayout = R.layout.item_playlist;
    playlistAdapter.setSongs(((MusicPlayerImpl) ConfigHolder.getPlayer()).getPlaylist());
    songRecyclerView.setAdapter(playlistAdapter);

    // The drag callback wraps the adapter; onStartDrag later hands view holders to this
    // itemTouchHelper.
    ItemTouchHelper.Callback callback = new SongDragCallback(playlistAdapter);
    itemTouchHelper = new ItemTouchHelper(callback);
    itemTouchHelper.attachToRecyclerView(songRecyclerView);

    menuDialog = SongMenuDialog.create(hostActivity);
    previousButton = (ImageButton) rootView.findViewById(R.id.previous_button);
    titleText = (TextView) rootView.findViewById(R.id.title);
    artistText = (TextView) rootView.findViewById(R.id.artist);
    backButton = (ImageButton) rootView.findViewById(R.id.back_button);

    currentTimeText = (TextView) rootView.findViewById(R.id.time_current);
    progressBar = (SeekBar) rootView.findViewById(R.id.progress);

    // SRC_ATOP tints only the thumb's drawn pixels white.
    progressBar.getThumb()
        .setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
    durationText = (TextView) rootView.findViewById(R.id.time_total);
    shuffleButton = (ImageView) rootView.findViewById(R.id.btn_shuffle);
    nextButton = (ImageView) rootView.findViewById(R.id.next_button);
    playPauseButton = (ImageView) rootView.findViewById(R.id.play_button);
    moreButton = (ImageView) rootView.findViewById(R.id.more_button);
    repeatButton = (ImageView) rootView.findViewById(R.id.repeat_button);

    MediaControllerCompat mediaController =
        ((MediaControllerHolder) ((MusicPlayerImpl) ConfigHolder.getPlayer()).controller).mediaController;
    // With no media controller the mode counts as 0 (off). A non-zero mode shows the active icon
    // and is written back to the player so the player matches the controller.
    int shuffleModel = mediaController == null ? 0 : mediaController.getShuffleMode();
    if (shuffleModel == 0) {
      shuffleButton.setImageResource(R.drawable.ic_random_btn_new_player);
    } else {
      shuffleButton.setImageResource(R.drawable.ic_random_active_btn_new_player);
      ((MusicPlayerImpl) ConfigHolder.getPlayer()).setShuffleMode(shuffleModel);
    }

    MediaControllerCompat mediaController1 =
        ((MediaControllerHolder) ((MusicPlayerImpl) ConfigHolder.getPlayer()).controller).mediaController;
    // With no controller the mode is 0, which is PlaybackStateCompat.REPEAT_MODE_NONE.
    int repeatMode = mediaController1 == null ? 0 : mediaController1.getRepeatMode();
    updateRepeatIcon(repeatMode);

    TaskRunner.execute(new InitControllerTask(this));

    progressUpdater = new ProgressUpdater();
    // On each tick the task reads position and duration from the player. The max and duration
    // label are rewritten only when the duration changes. For example, a 215000 ms song sets max
    // 215000 once, then only the current time and progress move. The int casts hold for durations
    // below Integer.MAX_VALUE milliseconds.
    progressUpdater.task = () -> {
      long position = ((MusicPlayerImpl) ConfigHolder.getPlayer()).getCurrentPosition();
      long duration = ((MusicPlayerImpl) ConfigHolder.getPlayer()).getDuration();
      if (progressBar.getMax() != duration) {
        progressBar.setMax((int) duration);
        durationText.setText(ImageLoader.formatTime(duration));
      }

      if (lrcView != null) {
        // Moves the highlighted lyric line to the current position.
        lrcView.updateTime(position);
      }

      currentTimeText.setText(ImageLoader.formatTime(position));
      progressBar.setProgress((int) position);
    };

    // The listener is added before the early return below, so it is registered even with nothing
    // to play. onDestroyView removes it in every case.
    MusicPlayer player = ConfigHolder.getPlayer();
    PlayerListener listener = playerListener;
    ((MusicPlayerImpl) player).addPlayerListener(listener);

    // Falls back to the head of the playlist so a stopped player still shows a song.
    currentSong = ((MusicPlayerImpl) ConfigHolder.getPlayer()).getCurrentSong();
    if (currentSong == null) {
      List<SongInfo> playlist = ((MusicPlayerImpl) ConfigHolder.getPlayer()).getPlaylist();
      if (playlist.size() > 0) {
        currentSong = playlist.get(0);
      } else {
        return;
      }
    }

    // Each listener holds this fragment and acts on the shared player.
    progressBar.setOnSeekBarChangeListener(new SeekListener(this));
    playlistAdapter.onItemClickListener = new PlaylistItemListener(this);

    backButton.setOnClickListener(new BackClickListener(this));
    previousButton.setOnClickListener(new PreviousClickListener(this));
    shuffleButton.setOnClickListener(new ShuffleClickListener(this));
    nextButton.setOnClickListener(new NextClickListener(this));
    playPauseButton.setOnClickListener(new PlayPauseClickListener(this));
    moreButton.setOnClickListener(new MoreClickListener(this));
    repeatButton.setOnClickListener(new RepeatClickListener(this));

    //init ui
    updatePlayerInfo();
    // This runs after updatePlayerInfo, so a newly created visualizer starts disabled until onResume or
    // the next song enables it.
    setupVisualizer();

    // Playlist mode shows the list in place of the cover and visualizer.
    if (isPlaylistMode) {
      playlistContainer.setVisibility(View.VISIBLE);
      coverImage.setVisibility(View.GONE);
      visualizerView.setVisibility(View.GONE);
      backButton.setImageResource(R.drawable.ic_arrow_down_btn_new_player);
    }

    // onPlayed may have fired before the listener was added, so the icon and updater are set from
    // the player's state here.
    if (((MusicPlayerImpl) ConfigHolder.getPlayer()).isPlaying()) {
      playPauseButton.setImageResource(R.drawable.ic_pause_btn_new_player);
      progressUpdater.start();
    } else {
      playPauseButton.setImageResource(R.drawable.ic_play_circle_btn_new_player);
    }

    // Registered last, so the sticky SongChoice delivered right away finds every view bound.
    EventBus.getDefault().register(this);
  }

  /**
   * Refreshes every part of the UI that depends on currentSong and starts loading lyrics for it;
   * onSongChanged, SongChoice events and onViewCreated call it.
   */
  public final void updatePlayerInfo() {
    if (currentSong == null) {
      return;
    }

    // The video button shows only when the song has a video id, its source or origin source is
    // "video_ymic_music", and AppConfig has video enabled.
    if (!TextUtils.isEmpty(currentSong.getVideoId()) && ("video_ymic_music".equals(currentSong.getSource()) || "video_ymic_music".equals(currentSong.getOriginSource()))
        && AppConfig.getInstance().isVideoEnabled()) {
      mvButton.setVisibility(View.VISIBLE);
    } else {
      mvButton.setVisibility(View.GONE);
    }

    // A LocalSong can become a ringtone but cannot be favorited; any other song is the other way
    // round.
    if (currentSong instanceof LocalSong) {
      toolbar.getMenu()
          .findItem(R.id.action_setting_ring)
          .setVisible(true);
      toolbar.getMenu()
          .findItem(R.id.action_favorite)
          .setVisible(false);
    } else {
      toolbar.getMenu()
          .findItem(R.id.action_setting_ring)
          .setVisible(false);
      toolbar.getMenu()
          .findItem(R.id.action_favorite)
          .setVisible(true);
    }
    int placeholder = R.drawable.ic_holder_music_cover;
    // With no cover URL, an album-art URL built from the album id is loaded instead; both paths
    // give the result to coverListener.
    if (TextUtils.isEmpty(currentSong.getCoverUrl())) {
      String albumArtUrl = ImageLoader.albumArtUrl(currentSong.getAlbumId());
      ImageLoader.loadImage(albumArtUrl, placeholder, coverListener);
    } else {
      ImageLoader.loadImage(currentSong.getCoverUrl(), placeholder, coverListener);
    }

    titleText.setText(currentSong.getSongName());
    artistText.setText(currentSong.getArtist());

    ImageLoader.clearImage(coverImage);
    ImageLoader.clearImage(playPauseButton);

    // The visualizer is re-enabled on each song change, but only if it exists.
    if (visualizer != null) {
      if (null != visualizerView) {
        visualizerView.setEnabled(true);
      }

      visualizer.setEnabled(true);
    }

    // indexOf uses SongInfo.equals; when the song is not in the list (-1), the old selection and
    // scroll position are kept.
    int postion = playlistAdapter.songs
        .indexOf(currentSong);
    String message = "updatePlayerInfo postion " + postion;
    if (postion >= 0) {
      playlistAdapter.selectedPosition = postion;
      songRecyclerView.scrollToPosition(postion);
    }

    playlistAdapter.notifyDataSetChanged();

    // The old label is cleared and the container shown before any task fills in new lyrics.
    lrcView.setLabel("");
    lyricsContainer.setVisibility(View.VISIBLE);

    // The lyrics task depends on the source. "xmi_music" with embedded lyrics parses that text,
    // "kugou_music" and "kuwo_music" look up by song id, and any other source searches by title
    // and artist only if AppConfig enables lyrics. Each branch cancels LyricsLoader.currentTask
    // first, so only one task runs at a time across every user of that static field. The views are
    // passed as WeakReferences so a running task does not hold them.
    String uri = currentSong.getSource();
    if ("xmi_music".equals(uri) && !TextUtils.isEmpty(currentSong.getLyrics())) {
      String lyrics = currentSong.getLyrics();
      WeakReference<LrcView> weakLyricsView = new WeakReference<>(lrcView);
      WeakReference<View> weakLyricsContainer = new WeakReference<>(lyricsContainer);
      if (LyricsLoader.currentTask != null) {
        TaskRunner.cancel(LyricsLoader.currentTask);
      }
      LyricsLoader.currentTask = new XmiLyricsTask(lyrics, weakLyricsView, weakLyricsContainer);
      TaskRunner.execute(LyricsLoader.currentTask);
    } else if ("kugou_music".equals(uri)) {
      String lyrics = currentSong.getSongId();
      WeakReference<LrcView> weakLyricsView = new WeakReference<>(lrcView);
      WeakReference<View> weakLyricsContainer = new WeakReference<>(lyricsContainer);
      if (LyricsLoader.currentTask != null) {
        TaskRunner.cancel(LyricsLoader.currentTask);
      }
      LyricsLoader.currentTask = new KugouLyricsTask(lyrics, weakLyricsView, weakLyricsContainer);
      TaskRunner.execute(LyricsLoader.currentTask);
    } else if ("kuwo_music".equals(uri)) {
      String lyrics = currentSong.getSongId();
      WeakReference<LrcView> weakLyricsView = new WeakReference<>(lrcView);
      WeakReference<View> weakLyricsContainer = new WeakReference<>(lyricsContainer);
      if (LyricsLoader.currentTask != null) {
        TaskRunner.cancel(LyricsLoader.currentTask);
      }
      LyricsLoader.currentTask = new KuwoLyricsTask(lyrics, weakLyricsView, weakLyricsContainer);
      TaskRunner.execute(LyricsLoader.currentTask);
    } else {
      if (AppConfig.getInstance()
          .isLyricsEnabled()) {
        String title = currentSong.getSongName();
        String artist = currentSong.getArtist();
        WeakReference<LrcView> weakLyricsView = new WeakReference<>(lrcView);
        WeakReference<View> weakLyricsContainer = new WeakReference<>(lyricsContainer);
        if (LyricsLoader.currentTask != null) {
          TaskRunner.cancel(LyricsLoader.currentTask);
        }
        LyricsLoader.currentTask =
            new DefaultLyricsTask(title, artist, weakLyricsView, weakLyricsContainer);
        TaskRunner.execute(LyricsLoader.currentTask);
      }
    }
  }

  /**
   * Shows a popup menu for one playlist song. Every branch returns false.
   */
  public void showMoreMenu(final SongInfo song, View v) {
    PopupMenu popupMenu = new PopupMenu(getContext(), v);
    popupMenu.getMenuInflater()
        .inflate(R.menu.browse_song_select_options, popupMenu.getMenu());
    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
      @Override public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
          case R.id.action_add_to_playlist:
            AddToPlaylistDialog.newInstance(song)
                .show(((androidx.fragment.app.FragmentActivity) getContext()).getSupportFragmentManager(), "AddToPlaylist");
            break;
          case R.id.action_setting_ring:
            // Uses the same write-settings check and request code 102 as the toolbar's ringtone
            // item.
            if (MusicUtils.checkWriteSettings(activityOfMenu(PlayerFragment.this), 102)) {
              ImageLoader.setRingtone(hostActivity, song.getFilePath());
            }
            break;
          case R.id.action_share:
            ImageLoader.shareSong(song, activityOfFavorite(PlayerFragment.this));
            break;

          default:
            break;
        }
        return false;
      }
    });
    popupMenu.show();
  }

  /**
   * Shows the shared SongMenuDialog at v; the listener set after it does nothing on dismiss.
   */
  public void bindMenuDialog(View v) {
    menuDialog.show(v);
    menuDialog.setmListener(new SongMenuDialog.MenuListener() {
      @Override public void onDismiss() {
      }
    });
  }

  /**
   * The visualizer is turned off here and turned back on in onResume, and only when it exists.
   */
  @Override public void onPause() {
    super.onPause();
    if (visualizer != null && visualizer.getEnabled()) {
      visualizer.setEnabled(false);
    }
  }

  /**
   * The visualizer is re-enabled only if onPause turned it off. Glide's memory cache is cleared on
   * every resume.
   */
  @Override public void onResume() {
    super.onResume();
    if (visualizer != null && !visualizer.getEnabled()) {
      visualizer.setEnabled(true);
    }

    Glide.get(MusicApp.instance)
        .clearMemory();
    MusicUtils.getTopPackageName(hostActivity);
  }

  /**
   * Set-up is gated on MusicUtils.hasRecordAudioPermission. Without it, a permission dialog is offered
   * on Android M and later.
   */
  public final void setupVisualizer() {
    // The visualizer is attached to the ExoPlayer's audio session; with no backend or player,
    // session 0 is used, which is the global output mix. The backend is cast to ExoPlayerBackend,
    // so any other backend type ends in the catch. The capture size is the top of
    // getCaptureSizeRange. Both waveform and FFT capture are requested, but only the FFT bytes
    // reach visualizerView. Any throwable is printed and not rethrown.
    if (MusicUtils.hasRecordAudioPermission(MusicApp.instance)) {
      try {
        PlayerBackend backend = ((MusicPlayerImpl) ConfigHolder.getPlayer()).backend;
        SimpleExoPlayer exoPlayer;
        int audioSessionId;
        if (backend != null && (exoPlayer = ((ExoPlayerBackend) backend).exoPlayer) != null) {
          audioSessionId = exoPlayer.getAudioSessionId();
        } else {
          audioSessionId = 0;
        }
        visualizer = new Visualizer(audioSessionId);
        visualizer.setEnabled(false);

        //Set visualizer capture size
        visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);

        //Set listener for fft capture at half the maximum rate
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
          @Override public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform,
            int samplingRate) {
          }

          @Override public void onFftDataCapture(Visualizer visualizer, byte[] fft,
            int samplingRate) {
            visualizerView.updateVisualizer(fft);
          }
        }, Visualizer.getMaxCaptureRate() / 2, true, true);
      } catch (Throwable e) {
        e.printStackTrace();
      }
    } else {
      // Without permission, an explanation dialog is offered on Android M and later; confirming
      // starts a permission request with code 101, and cancelling only dismisses it.
      Activity activity = hostActivity;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
          && !MusicUtils.hasRecordAudioPermission(activity)) {
        com.afollestad.materialdialogs.MaterialDialog.Builder builder = new com.afollestad.materialdialogs.MaterialDialog.Builder(activity);
        builder.title(R.string.dialog_audio_visual_permission_title);
        builder.content(R.string.dialog_audio_visual_permission);
        builder.titleColor(Color.WHITE);
        builder.positiveText(R.string.dialog_permission_confirm);
        builder.negativeText(R.string.app_unstall_cancel);
        builder.positiveColor(ContextCompat.getColor(MusicApp.instance, R.color.vinyl_border_color));
        builder.negativeColor(ContextCompat.getColor(MusicApp.instance, R.color.mdtp_dark_gray));
        builder.cancelable(true);
        builder.onPositive(new PermissionRequestListener(activity, 101));
        builder.onNegative(new DialogCancelListener());
        if (activity.hasWindowFocus() || !activity.isFinishing()) {
          builder.show();
        }
      }
    }
  }

  /**
   * Any mode other than these three leaves the icon unchanged.
   */
  public final void updateRepeatIcon(int mode) {
    if (mode == PlaybackStateCompat.REPEAT_MODE_NONE) {
      repeatButton.setImageResource(R.drawable.ic_no_loop_new_player);
    } else if (mode == PlaybackStateCompat.REPEAT_MODE_ALL) {
      repeatButton.setImageResource(R.drawable.ic_loop_list_new_player);
    } else if (mode == PlaybackStateCompat.REPEAT_MODE_ONE) {
      repeatButton.setImageResource(R.drawable.ic_loop_single_new_player);
    }
  }

  /**
   * These accessors all return the same hostActivity field and differ only by name.
   */
  public static SupportActivity activityOfMenu(PlayerFragment playerFragment) {
    return playerFragment.hostActivity;
  }

  public static SupportActivity activityOfFavorite(PlayerFragment playerFragment) {
    return playerFragment.hostActivity;
  }

  public static SupportActivity activityOfFinish(PlayerFragment playerFragment) {
    return playerFragment.hostActivity;
  }

  public static SupportActivity activityOfDelete(PlayerFragment playerFragment) {
    return playerFragment.hostActivity;
  }

  /**
   * Changes only the icon; the player's repeat mode is not touched.
   */
  public static void setRepeatMode(PlayerFragment playerFragment, int mode) {
    playerFragment.updateRepeatIcon(mode);
  }

  public static SupportActivity activityOfBrowse(PlayerFragment playerFragment) {
    return playerFragment.hostActivity;
  }

  public static SupportActivity activityOfPermission(PlayerFragment playerFragment) {
    return playerFragment.hostActivity;
  }
}

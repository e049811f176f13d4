/*
 * Static helpers used across screens. Calls that need a Context go through context(), which
 * prefers appContext and falls back to the application instance. Toasts are posted to the main
 * thread, while playlist and favourite deletions run through TaskExecutor in the background and
 * then post an EventBus event for listeners. Picture, size and album-art helpers have several
 * aliases (load, display, coverUrl, toPx and others) that forward to one implementation, so
 * changing that one changes them all. getClient lazily builds the shared OkHttpClient kept in
 * AppGlobals.
 */
package com.music.app.helper;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.core.Analytics;

import app.model.Playlist;
import app.music.core.event.PlaylistChangedEvent;
import app.music.core.event.SongsChangedEvent;
import app.music.provider.MusicUtils;
import app.music.provider.LocalSongQuery;
import app.music.provider.PlaylistTable;
import app.song.dialog.AddToPlaylistDialog;
import app.util.ImageCallback;

import com.async.task.TaskExecutor;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gartanex.downloadmp3.MusicApp;
import com.gartanex.downloadmp3.R;
import com.gartanex.downloadmp3.ui.activitys.MainActivity;
import com.lzx.musiclibs.provider.SongInfo;
import com.music.app.data.AppGlobals;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.net.Proxy;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The app's small helpers: pictures through Glide, toasts, sizes, the keyboard, window styling,
 * sharing, ringtones and the song and playlist menus.
 */
public class ImageLoader {

    /**
     * This is an optional context for the helpers; when it is null, context() uses
     * MusicApp.instance.
     */
    public static Context appContext;

    /** Background work that needs no result on the main thread. */
    public static final Executor executor = TaskExecutor.executor;

    /** Whether the screen is long (aspect ratio 1.97 or more); measured once, by the player screen. */
    public static boolean longScreen;
    /**
     * This goes with longScreen: because a boolean starts out false, this flag tells a measured
     * false apart from one not yet measured.
     */
    public static boolean longScreenChecked;

    /** The app icon offered with the promoted app on the theme screen. */
    public static final String APP_ICON = "ic_launcher";

    /** The flag that hides the drawer's theme item. */
    public static final String themeMenuKey = "hide_theme_menu";

    /**
     * This serves toasts and bitmap loads. If both fields are null, those calls fail with a
     * NullPointerException.
     */
    private static Context context() {
        return appContext != null ? appContext : MusicApp.instance;
    }

    /** The URI of a drawable of this app by name; needs no Context. */
    public static String getIcon(String name) {
        return "android.resource://" + R.class.getPackage().getName() + "/drawable/" + name;
    }

    /** The preferences key of a flag. */
    public static String prefKey(String name) {
        // Flags are stored under their own name, so the key is the name unchanged.
        return name;
    }

    /** Nothing to warm ahead: pictures are loaded when shown. */
    public static void preload() {
    }

    public static void trackEvent(String event, String param) {
        // Event and parameter are joined with a colon into one event name; for example, ("play",
        // "mv") logs "play:mv".
        Analytics.logEvent(event + ":" + param);
    }

    public static OkHttpClient getClient() {
        // The client is built on the first call and stored in AppGlobals, so later callers share
        // its connection pool. NO_PROXY makes requests ignore any system proxy setting.
        if (AppGlobals.httpClient == null) {
            AppGlobals.httpClient = new OkHttpClient.Builder()
                    .connectTimeout(60L, TimeUnit.SECONDS)
                    .readTimeout(60L, TimeUnit.SECONDS)
                    .writeTimeout(60L, TimeUnit.SECONDS)
                    .proxy(Proxy.NO_PROXY)
                    .build();
        }
        return AppGlobals.httpClient;
    }

    // ---- toasts (callable from any thread) ----

    public static void showToast(final int resId) {
        // The string is looked up on the calling thread, then the text is handed to the String
        // overload.
        showToast(context().getString(resId));
    }

    public static void showToast(final String text) {
        // A Toast needs a Looper thread, so the work is posted to the main thread, which makes
        // this callable from any thread.
        TaskExecutor.runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // ---- pictures ----

    public static void loadImage(String url, ImageView view, int placeholder) {
        // The same placeholder shows while loading and on failure. Glide.with(view) ties the
        // request to the lifecycle of the screen that holds the view.
        Glide.with(view).load(url).placeholder(placeholder).error(placeholder).into(view);
    }

    public static void load(String url, ImageView view, int placeholder) {
        loadImage(url, view, placeholder);
    }

    public static void display(String url, ImageView view, int placeholder) {
        loadImage(url, view, placeholder);
    }

    /** Loads the picture as a bitmap; when it cannot be had, the callback gets the placeholder's. */
    public static void loadImage(String url, final int placeholder, final ImageCallback callback) {
        // This uses the app context, so the load is not tied to any screen and can still deliver
        // after the caller's screen closes.
        Glide.with(context()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                callback.onSuccess(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // On failure, the placeholder resource is turned into a bitmap by
                // ViewStyler.loadBitmap and goes to onPlaceholder instead of onSuccess, so the
                // caller can tell the two apart.
                callback.onPlaceholder(ViewStyler.loadBitmap(null, placeholder));
            }

            // Nothing to undo here: no view shows this target, and the callback already has its
            // bitmap.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholderDrawable) {
            }
        });
    }

    public static void clearImage(View view) {
        // This cancels any pending Glide load into the view and clears what Glide placed there.
        Glide.with(view).clear(view);
    }

    /** The album art MediaStore keeps for an album. */
    public static String albumArtUrl(String albumId) {
        // This builds the content URI for MediaStore album art. The three aliases below return
        // exactly this string.
        return "content://media/external/audio/albumart/" + albumId;
    }

    public static String getAlbumArtUrl(String albumId) {
        return albumArtUrl(albumId);
    }

    public static String coverUrl(String albumId) {
        return albumArtUrl(albumId);
    }

    public static String getCoverUrl(String albumId) {
        return albumArtUrl(albumId);
    }

    // ---- text and sizes ----

    /** Milliseconds as minutes and seconds, "03:07". */
    public static String formatTime(long millis) {
        // Negative input is clamped to 0, and minutes are not folded into hours: 3,725,000 ms is
        // 3725 s, which shows as "62:05".
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static int dp(float dp) {
        // It uses the system display metrics rather than a Context, so it works before any screen
        // exists. The cast truncates: 1.5 dp at density 2.625 gives 3.9375, which becomes 3 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static int toPx(float dp) {
        return dp(dp);
    }

    public static int dpToPx(int dp) {
        return dp(dp);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Activity activity) {
        // The platform's status_bar_height dimension is looked up by name. The result is 0 when no
        // such resource exists.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isTablet(Context context) {
        // Only the large and xlarge screen-size buckets count as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    // ---- window ----

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view, the decor view's window token is used, so the keyboard can still
        // be hidden.
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, and then nothing is hidden.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** A see-through status bar, so the window's (theme) background shows under it. */
    public static void initStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect while the window draws system bar backgrounds, so
        // the flag is set first.
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void applyWindowStyle(Activity activity) {
        initStatusBar(activity);
    }

    // ---- songs ----

    public static void shareSong(SongInfo song, Context context) {
        // A null song shares nothing and opens no chooser.
        if (song == null) {
            return;
        }
        // The text is the name, then " - artist", then the YouTube link on a new line, with each
        // empty part left out. A song named "Song" with no artist and link L gives "Song\nL".
        StringBuilder text = new StringBuilder(TextUtils.isEmpty(song.getSongName()) ? "" : song.getSongName());
        if (!TextUtils.isEmpty(song.getArtist())) {
            text.append(" - ").append(song.getArtist());
        }
        if (!TextUtils.isEmpty(song.getYoutubeUrl())) {
            text.append('\n').append(song.getYoutubeUrl());
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        // The chooser has no title. Starting it from a non-activity Context needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        Intent chooser = Intent.createChooser(intent, null);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /** Makes the audio file the phone's ringtone (the caller has checked the write-settings permission). */
    public static void setRingtone(Context context, String path) {
        // An empty path or a file that does not exist is ignored, with no toast.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return;
        }
        try {
            Uri collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            Uri uri = null;
            // This finds the MediaStore row whose DATA column equals the path; the _ID of the
            // first match gives the content URI.
            Cursor cursor = context.getContentResolver().query(collection, new String[]{MediaStore.Audio.Media._ID},
                    MediaStore.Audio.Media.DATA + " = ?", new String[]{path}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    uri = ContentUris.withAppendedId(collection, cursor.getLong(0));
                }
                cursor.close();
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            // If there is no row, a new one is inserted with the path, the file name as title and
            // IS_RINGTONE set. For an existing row, only IS_RINGTONE is updated.
            if (uri == null) {
                values.put(MediaStore.Audio.Media.DATA, path);
                values.put(MediaStore.Audio.Media.TITLE, new File(path).getName());
                uri = context.getContentResolver().insert(collection, values);
            } else {
                context.getContentResolver().update(uri, values, null, null);
            }
            // insert may return null. The default ringtone and the toast change only when a URI
            // was obtained.
            if (uri != null) {
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
                showToast(R.string.ringtone_set);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The menu of a song row: "add to playlist" when offerAdd, else "remove" (the history list,
     * whose songs are the favourites), "remove from playlist" when inPlaylist (the playlist
     * playlistId), and "share".
     */
    public static void showSongMenu(final MainActivity activity, View anchor, final SongInfo song,
                                    boolean offerAdd, boolean inPlaylist, final String playlistId) {
        // The item ids are the numbers the click switch matches: 1 add, 2 remove from playlist, 3
        // share, 4 remove favourite. The order argument keeps add or remove first and share last.
        PopupMenu popup = new PopupMenu(activity, anchor);
        Menu menu = popup.getMenu();
        if (offerAdd) {
            menu.add(Menu.NONE, 1, 1, R.string.action_add_to_playlist);
        } else {
            menu.add(Menu.NONE, 4, 1, R.string.action_remove);
        }
        if (inPlaylist) {
            menu.add(Menu.NONE, 2, 2, R.string.action_remove_from_playlist);
        }
        menu.add(Menu.NONE, 3, 3, R.string.action_share);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 1:
                        // The dialog is shown on the main screen's fragment manager under the tag
                        // "add_playlist".
                        AddToPlaylistDialog.newInstance(song).show(activity.getSupportFragmentManager(), "add_playlist");
                        break;
                    case 2:
                        // This deletes, off the main thread, the row that matches both this
                        // playlist and this song id, then posts PlaylistChangedEvent.
                        TaskExecutor.runInBackground(new Runnable() {
                            @Override
                            public void run() {
                                MusicApp.instance.getContentResolver().delete(PlaylistTable.contentUri,
                                        "playlist_id = ? and id = ?", new String[]{playlistId, song.getSongId()});
                                EventBus.getDefault().post(new PlaylistChangedEvent());
                            }
                        });
                        break;
                    case 4:
                        // This removes the song from favourites in the background, then posts
                        // SongsChangedEvent.
                        TaskExecutor.runInBackground(new Runnable() {
                            @Override
                            public void run() {
                                MusicUtils.deleteFavorite(song.getSongId());
                                EventBus.getDefault().post(new SongsChangedEvent());
                            }
                        });
                        break;
                    // Only id 3 reaches here, so this is share.
                    default:
                        shareSong(song, activity);
                }
                // Every item is handled, so true ends further dispatch.
                return true;
            }
        });
        popup.show();
    }

    /** The menu of a playlist row: a playlist of the user's (userPlaylist) can be deleted, with its songs. */
    public static void showPlaylistMenu(Activity activity, View anchor, final Playlist playlist, boolean userPlaylist) {
        // Playlists not owned by the user get no menu at all.
        if (!userPlaylist) {
            return;
        }
        PopupMenu popup = new PopupMenu(activity, anchor);
        popup.getMenu().add(Menu.NONE, 1, 1, R.string.action_delete);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                TaskExecutor.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        // The playlist is removed first, then every song row carrying its id;
                        // PlaylistChangedEvent is posted only after both.
                        LocalSongQuery.deletePlaylist(playlist.id);
                        MusicApp.instance.getContentResolver().delete(PlaylistTable.contentUri,
                                "playlist_id = ?", new String[]{playlist.id});
                        EventBus.getDefault().post(new PlaylistChangedEvent());
                    }
                });
                // The menu has one item, so any click means delete.
                return true;
            }
        });
        popup.show();
    }
}

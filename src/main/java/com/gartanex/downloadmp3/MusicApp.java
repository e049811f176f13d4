/*
 * Sets up the app's libraries when the process starts and serves native ads to whoever registers
 * through the AdProvider interface. onCreate must finish before anything else runs. It sets the
 * static instance, installs MusicPlayerConfig into ConfigHolder, configures the ad SDKs and
 * finally attaches playbackListener to the player. When a song plays, the listener writes it to
 * RecentlyTable on a background executor and updates the sticky SongChoice event on EventBus that
 * marks a pending selection. PlayRequestHandler, registered through MusicPlayerConfig, intercepts
 * each play request and decides whether it proceeds. GlideCoverLoader supplies album art to the
 * player.
 */
package com.gartanex.downloadmp3;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Process;
import android.support.v4.media.session.MediaControllerCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import ads.AdManager;
import ads.MoPubNativeHelper;
import ads.VungleAdHelper;
import ads.VungleInitListener;
import ads.tracking.AppCallback;
import ads.context.AppContext;

import analytics.core.Analytics;

import app.music.PrefKeys;
import com.async.task.BackgroundTask;
import com.async.task.TaskExecutor;
import app.music.model.RecentPlayedChangedEvent;
import app.model.SongChoice;
import app.music.provider.RecentlyTable;
import app.music.search.AppConfig;
import app.music.search.Bootstrap;
import app.music.search.SongFetcher;
import app.music.util.ActivityHelper;
import app.music.util.ActivityTracker;
import com.music.app.helper.ImageLoader;
import app.music.util.MvHelper;
import com.music.app.helper.SettingsHelper;

import android.app.Application;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import musiclib.ConfigHolder;
import musiclib.config.CoverLoader;
import musiclib.config.PlayInterceptor;
import musiclib.config.PlayerConfig;
import musiclib.config.PlayerOptions;
import musiclib.config.PlayerRegistry;
import musiclib.manager.MusicPlayerImpl;
import musiclib.manager.PlayerListener;

import crash.guard.ErrorConfig;
import crash.guard.callback.ErrorListener;

import lib.core.AdProvider;
import lib.core.ThemeManager;
import lib.core.ThemeUpdater;
import app.splash.ConfigFetcher;

import startup.core.LibInit;

import com.lzx.musiclibs.provider.SongInfo;
import com.gartanex.downloadmp3.model.LocalSong;
import com.gartanex.downloadmp3.ui.activitys.MusicMVsActivity;
import com.gartanex.downloadmp3.ui.activitys.PlayeringActivity;
import com.naman14.timber.RatingActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleNativeAd;
import com.vungle.warren.error.VungleException;

import org.greenrobot.eventbus.EventBus;

import java.util.Iterator;
import java.util.List;

public class MusicApp extends Application implements AdProvider {
    /**
     * Set at the start of onCreate and read later by the ad callbacks and the playback listener's
     * background work; it is null until onCreate runs.
     */
    public static Context instance;
    /**
     * The receiver for a loaded ad view. Both ad paths check it when the load completes, so a
     * destroyAd in the meantime discards the result.
     */
    public AdProvider.Listener adListener;
    /**
     * Kept so destroyAd can finish the Vungle native ad that is on display.
     */
    public VungleNativeAd nativeAd;

    @Override
    public void loadAd() {
        // Chooses between two sources: a successful Vungle load renders a Vungle native view, and
        // a failure falls back to MoPub.
        VungleAdHelper.VungleAdCallback callback = new VungleAdHelper.VungleAdCallback() {
            @Override
            public void onLoaded() {
                // Checked only after the load completes, because the listener may have been
                // replaced or cleared while the request was in flight.
                if (adListener != null) {
                    // Every playback callback is left empty; only the returned ad object is used,
                    // and it is stored so destroyAd can finish it.
                    nativeAd = VungleAdHelper.loadNativeAd(instance, new PlayAdCallback() {
                        @Override
                        public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
                        }

                        @Override
                        public void onAdStart(String placementId) {

                        }

                        @Override
                        public void onError(String placementId, VungleException throwable) {

                        }

                        @Override
                        public void onAdEnd(String placementId) {

                        }

                        @Override
                        public void onAdLeftApplication(String placementId) {

                        }

                        @Override
                        public void onAdClick(String placementId) {

                        }

                        @Override
                        public void onAdRewarded(String placementId) {

                        }
                    });
                    if (nativeAd != null) {
                        View nativeView = nativeAd.renderNativeView();
                        if (nativeView != null) {
                            // Only the Vungle path sets a size, 300 by 250 dp converted by
                            // ImageLoader.dp, and it does so before handing over the view; the
                            // MoPub path below delivers its view without a size.
                            adListener.setSize(ImageLoader.dp(300.0F), ImageLoader.dp(250.0F));
                            adListener.onLoadSuccess(nativeView);
                        }
                    }
                }
            }

            @Override
            public void onFailed() {
                // The MoPub load runs the Runnable when it finishes, and the view is built from
                // the application context at that point.
                MoPubNativeHelper.loadNativeAd(new Runnable() {
                    @Override
                    public void run() {
                        if (adListener != null) {
                            View nativeView = MoPubNativeHelper.buildNativeAdView(instance);
                            if (nativeView != null) {
                                adListener.onLoadSuccess(nativeView);
                            }
                        }
                    }
                });
            }
        };
        // Reads nativePlacementId from VungleAdHelper, which onCreate assigns during ad setup.
        VungleAdHelper.loadInterstitialAd(VungleAdHelper.nativePlacementId, callback);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because the later setup calls and every callback in this class read the
        // static context.
        instance = this;
        ImageLoader.appContext = this;

        CrashReport.initCrashReport(this);
        AppConfig.getInstance().init();
        // Each process needs its own WebView data directory on Android P and later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Found by matching this process's pid against the running app processes; it stays
            // null if no entry matches.
            String processName = null;
            ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = list.iterator();

            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo info = iterator.next();
                if (info.pid == Process.myPid()) {
                    processName = info.processName;
                    break;
                }
            }
            // The main process, whose name equals the package name, keeps the default directory,
            // and every other process gets a suffix named after itself.
            if (!instance.getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        LibInit.init(instance);
        // The options and registry hooks of this config turn off the player notification, enable
        // caching, and install PlayRequestHandler and GlideCoverLoader.
        MusicPlayerConfig playerConfig = new MusicPlayerConfig();
        ConfigHolder.init(this, playerConfig);
        ConfigHolder.logEnabled = false;
        ErrorConfig.Builder errorBuilder = new ErrorConfig.Builder();
        // Library errors are only printed to the stack trace, and logging is switched off below.
        errorBuilder.errorHandler = new ErrorListener() {
            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
            }
        };
        errorBuilder.enableLogging = false;
        // Stored in a static field, so this replaces any error configuration for the whole
        // process.
        ErrorConfig.instance = new ErrorConfig(errorBuilder);
        ThemeManager.appContext = this;
        // Analytics and ConfigFetcher both open the preferences file named by
        // PrefKeys.getPrefsName with the same argument, so they share one file.
        Analytics.prefs = getSharedPreferences(PrefKeys.getPrefsName(""), Context.MODE_PRIVATE);
        // Posted rather than called directly, so the theme update runs on the main thread after
        // onCreate has returned.
        TaskExecutor.getMainHandler().post(new ThemeUpdater());

        ConfigFetcher.appContext = this;
        ConfigFetcher.prefs = getSharedPreferences(PrefKeys.getPrefsName(""), Context.MODE_PRIVATE);

        RatingActivity.init(this, 2);
        // Both rating outcomes only log an analytics event.
        RatingActivity.listener = new RatingActivity.RatingListener() {
            @Override
            public void onFiveStars() {
                Analytics.logEvent("five_start");
            }

            @Override
            public void onReject() {
                Analytics.logEvent("reject");
            }
        };

        SongFetcher.initServices();
        // All ad SDK setup shares one try block. A Throwable at any step skips the remaining ad
        // steps without notice, and onCreate goes on with Bootstrap.init.
        try {
            AdManager.initialize(this);
            AdManager.interstitialPlacementId = "";
            AdManager.nativePlacementId = "";
            AdManager.backupNativePlacementId = "";
            AdManager.bannerPlacementId = "";


            MoPubNativeHelper.interstitialAdUnitId = "";
            MoPubNativeHelper.nativeAdUnitId = "";
            MoPubNativeHelper.initializeMoPub(this, false);

            // Assigned before Vungle.init and before any call to loadAd, which reads
            // nativePlacementId.
            VungleAdHelper.playPlacementId = "VUNGLE_PLAY_PLACEMENT_ID";
            VungleAdHelper.nativePlacementId = "VUNGLE_NATIVE_PLACEMENT_ID";


            VungleAdHelper.adContext = this;
            Vungle.init("", VungleAdHelper.adContext, new VungleInitListener());


        } catch (Throwable e) {
            e.getMessage();
        }

        Bootstrap.init();

        // Hands this object to ThemeManager as its ad provider, so loadAd, setAdListener and
        // destroyAd can be reached through it.
        ThemeManager.getInstance().adProvider = this;
        // Only events are forwarded, to ImageLoader.trackEvent; start and stop are ignored.
        AppCallback appCallback = new AppCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEvent(String event, String param) {
                ImageLoader.trackEvent(event, param);
            }

            @Override
            public void onStop() {
            }
        };
        AppContext.context = this;
        AppContext.listener = appCallback;


        ActivityHelper.appContext = this;
        // The tracker is given PlayeringActivity's class and watches every activity's lifecycle.
        registerActivityLifecycleCallbacks(new ActivityTracker(PlayeringActivity.class));

        ((MusicPlayerImpl) ConfigHolder.getPlayer()).addPlayerListener(playbackListener);
    }

    /**
     * Created when the Application is constructed, but it only takes effect once onCreate attaches
     * it to the player.
     */
    public PlayerListener playbackListener = new PlayerListener() {
        @Override
        public void onPaused() {

        }

        @Override
        public void onPlayed() {
            ((MusicPlayerImpl) ConfigHolder.getPlayer()).setSpeed(SettingsHelper.getPlaybackSpeed());

            // With no current song, nothing is recorded and the SongChoice state is left as it is.
            final SongInfo song = ((MusicPlayerImpl) ConfigHolder.getPlayer()).getCurrentSong();
            if (song != null) {
                // The content-provider work runs on ImageLoader's executor so the player callback
                // is not blocked by database I/O.
                ImageLoader.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Record the song in the recently played table
                        try {
                            // The q() value is the song_id key, both for the lookup and for the
                            // row written below.
                            final String id = song.q();
                            boolean exists = false;
                            // The query only tests whether a row exists; its sort order does not
                            // affect the count.
                            Cursor cursor = instance.getContentResolver().query(RecentlyTable.contentUri, null, "song_id = ?", new String[]{id}, "time desc");
                            if (cursor != null) {
                                try {
                                    final int cnt = cursor.getCount();
                                    if (cnt > 0) {
                                        exists = true;
                                    }
                                } finally {
                                    cursor.close();
                                }
                            }
                            // A repeat play refreshes only the time of the existing row, so there
                            // is one row per song with its latest play time. A first play inserts
                            // the full row.
                            if (exists) {
                                ContentValues values = new ContentValues(1);
                                values.put("time", System.currentTimeMillis());
                                instance.getContentResolver().update(RecentlyTable.contentUri, values, "song_id = ?", new String[]{song.q()});
                            } else {
                                ContentValues values = new ContentValues();
                                values.put("time", System.currentTimeMillis());
                                values.put("song_id", song.q());
                                values.put("song_path", song.s());
                                values.put("album", song.f());
                                values.put("track_number", song.t());
                                values.put("album_id", song.e());
                                values.put("artist", song.h());
                                values.put("type", song.u());
                                values.put("cover", song.p());
                                values.put("title", song.r());
                                values.put("y_url", song.v());
                                // For example, an empty u() stores an empty type and is_local 1,
                                // and a non-empty u() stores is_local 0.
                                int is_local = TextUtils.isEmpty(song.u()) ? 1 : 0;
                                values.put("is_local", is_local);
                                instance.getContentResolver().insert(RecentlyTable.contentUri, values);
                            }
                        } catch (Throwable ex) {
                            // Any failure in the lookup or the write is swallowed, so the change
                            // event below is still posted.
                            ex.getMessage();
                        }
                        // Posted after every attempt, even one that failed, so subscribers reload
                        // the recent list.
                        EventBus.getDefault().post(new RecentPlayedChangedEvent());
                    }
                });
                // Acts only when a pending SongChoice exists. It posts the final state with the
                // song to current subscribers and then removes it, so later subscribers see no
                // stale selection.
                if (EventBus.getDefault().getStickyEvent(SongChoice.class) != null) {
                    EventBus.getDefault().postSticky(new SongChoice(false, song));
                    EventBus.getDefault().removeStickyEvent(SongChoice.class);
                }
            }
        }

        @Override
        public void onBuffering() {
            // Stays sticky until playback starts, an error occurs or a new play request clears it.
            EventBus.getDefault().postSticky(new SongChoice(true, null));
        }

        @Override
        public void onError(int errorCode, String errMsg) {
            // Same pattern as in onPlayed: current subscribers see the failed state, and no sticky
            // event remains afterwards.
            EventBus.getDefault().postSticky(new SongChoice(false, null));
            EventBus.getDefault().removeStickyEvent(SongChoice.class);
            ImageLoader.showToast(R.string.loadfailed);
            SongInfo currentSong = ((MusicPlayerImpl) ConfigHolder.getPlayer()).getCurrentSong();
            if (currentSong != null) {
                // The current song's m value is cleared after a playback error.
                currentSong.m("");
            }
        }

        @Override
        public void onSongChanged(SongInfo song) {

        }

        @Override
        public void onLoading(SongInfo song) {

        }

        @Override
        public void onStopped() {

        }

        @Override
        public void onCompletion() {

        }
    };

    @Override
    public void setAdListener(AdProvider.Listener listener) {
        // Replaces any earlier listener; a load in flight delivers to whichever listener is set
        // when it completes.
        adListener = listener;
    }

    @Override
    public void destroyAd(AdProvider.Listener listener) {
        // The argument is ignored; the listener is cleared whatever is passed in.
        adListener = null;
        try {
            if (nativeAd != null) {
                // If finishDisplayingAd throws, the exception is printed and nativeAd keeps its
                // old reference.
                nativeAd.finishDisplayingAd();
                nativeAd = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // When the UI is hidden the whole memory cache is cleared; for every level Glide is also
        // asked to trim to that level.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(this).clearMemory();
        }
        Glide.get(this).trimMemory(level);
    }

    /**
     * Intercepts each play request and decides whether the player continues (callback.proceed) or
     * the pending SongChoice is resolved as not chosen.
     */
    public static class PlayRequestHandler implements PlayInterceptor {
        /**
         * At most one check is pending; each new request cancels the previous one, which makes its
         * onSuccess take the rejection branch.
         */
        public BackgroundTask<Boolean> pendingCheck;

        /**
         * The context argument is not kept.
         */
        public PlayRequestHandler(Context context) {
        }

        @Override
        public void process(final SongInfo song, final PlayInterceptor.Callback callback) {
            // A null song returns without touching the callback, so that request never proceeds.
            if (song == null) {
                return;
            }
            // Clears any selection left by the previous request before the new one is evaluated.
            EventBus.getDefault().removeStickyEvent(SongChoice.class);
            if (pendingCheck != null) {
                TaskExecutor.cancel(pendingCheck);
            }

            // The branch depends only on whether s() is empty: an empty value takes the background
            // path, and a non-empty value is decided at once.
            boolean isOnline = TextUtils.isEmpty(song.s());
            if (isOnline) {
                try {
                    // Playback is stopped before the background step. A failure getting the
                    // controller is printed and does not stop the request.
                    MediaControllerCompat.TransportControls transportControls = ((MusicPlayerImpl) ConfigHolder.getPlayer()).controller.transportControls;
                    if (transportControls != null) {
                        transportControls.stop();
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }

                // A LocalSong gets no pending SongChoice; other songs are marked as pending while
                // the background work runs.
                if (!(song instanceof LocalSong)) {
                    EventBus.getDefault().postSticky(new SongChoice(true, song));
                }
                pendingCheck = new BackgroundTask<Boolean>() {

                    @Override
                    public Boolean doInBackground() throws InterruptedException {
                        boolean hasMv = false;
                        try {
                            // Any exception during resolution is printed, and the result is then
                            // false.
                            hasMv = MvHelper.resolveStreamUrl(song);
                        } catch (Throwable ex) {
                            ex.printStackTrace();
                        }
                        return hasMv;
                    }

                    @Override
                    public void onSuccess(Boolean result) {
                        // Proceeds whenever the music-video screen is not visible and this task
                        // was not cancelled. The Boolean result does not enter the decision.
                        if (!MusicMVsActivity.isVisible && !isCanceled()) {
                            callback.proceed();
                        } else {
                            EventBus.getDefault().postSticky(new SongChoice(false, song));
                            EventBus.getDefault().removeStickyEvent(SongChoice.class);
                        }
                    }
                };
                TaskExecutor.execute(pendingCheck);
            } else {
                // Same visibility rule as the background path, but applied immediately, without
                // stopping playback or running a task.
                if (!MusicMVsActivity.isVisible) {
                    callback.proceed();
                } else {
                    EventBus.getDefault().postSticky(new SongChoice(false, song));
                    EventBus.getDefault().removeStickyEvent(SongChoice.class);
                }
            }

        }
    }

    public static class GlideCoverLoader implements CoverLoader {

        @Override
        public void load(Context context, String url, final CoverLoader.Callback callback) {
            // Loads at original size. The raw CustomTarget hands over an Object, and the cast
            // matches the asBitmap request.
            Glide.with(context).asBitmap().load(url).into(new CustomTarget(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                @Override
                public void onResourceReady(Object resource, Transition transition) {
                    Bitmap bitmap = (Bitmap) resource;
                    callback.onBitmapLoaded(bitmap);
                }

                @Override
                public void onLoadFailed(Drawable placeholder) {
                    super.onLoadFailed(placeholder);
                    // The placeholder drawable passed to the failure callback may be null.
                    callback.onBitmapFailed(placeholder);
                }

                // Nothing is released when the target is cleared; the bitmap already handed to the
                // callback stays with its receiver.
                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            });
        }
    }

    public static class MusicPlayerConfig extends PlayerConfig {

        @Override
        public void applyOptions(Context context, PlayerOptions options) {
            super.applyOptions(context, options);
            // The player library's own notification is turned off and its cache is turned on.
            options.notificationEnabled = false;
            options.cacheEnabled = true;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Only on Android Q and later is the cache moved to the external cache
                    // directory. If that directory is unavailable, the exception is caught and the
                    // previous cacheDir stays.
                    options.cacheDir = context.getExternalCacheDir().getPath();
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }


        @Override
        public void applyRegistry(Context context, PlayerRegistry registry) {
            super.applyRegistry(context, registry);
            PlayRequestHandler handler = new PlayRequestHandler(context);
            // A new PlayRequestHandler is created on each call and appended to the registry's
            // interceptor list when contains reports it absent.
            List<PlayInterceptor> handlerList = registry.interceptors;
            if (!handlerList.contains(handler)) {
                handlerList.add(handler);
            }
            GlideCoverLoader coverLoader = new GlideCoverLoader();
            // Album art for the player is loaded through Glide by GlideCoverLoader.
            registry.setCoverLoader(coverLoader);
        }
    }
}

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
import ads.tracking.AppContext;

import analytics.core.Analytics;

import app.music.PrefKeys;
import app.music.model.RecentPlayedChangedEvent;
import app.model.SongChoice;
import app.music.provider.RecentlyTable;
import app.music.search.AppConfig;
import app.music.search.Bootstrap;
import app.music.search.SongFetcher;
import app.music.util.ActivityHelper;
import app.music.util.ActivityTracker;
import app.music.util.ImageLoader;
import app.music.util.MvHelper;
import app.music.util.SettingsHelper;

import b.s.b_2;

import c.d.a.i_2;
import c.p.a.i.b_2$b;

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

import i.a.a.c_2;

import java.util.Iterator;
import java.util.List;

public class MusicApp extends b_2 implements AdProvider {
    public static Context instance;
    public AdProvider.Listener adListener;
    public VungleNativeAd nativeAd;

    @Override
    public void loadAd() {
        VungleAdHelper.VungleAdCallback callback = new VungleAdHelper.VungleAdCallback() {
            @Override
            public void onLoaded() {
                if (adListener != null) {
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
                            adListener.setSize(ImageLoader.dp(300.0F), ImageLoader.dp(250.0F));
                            adListener.onLoadSuccess(nativeView);
                        }
                    }
                }
            }

            @Override
            public void onFailed() {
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
        VungleAdHelper.loadInterstitialAd(VungleAdHelper.nativePlacementId, callback);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.appContext = this;

        CrashReport.initCrashReport(this);
        AppConfig.getInstance().init();
        // Each process needs its own WebView data directory on Android P and later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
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
            if (!instance.getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        LibInit.init(instance);
        MusicPlayerConfig playerConfig = new MusicPlayerConfig();
        if (!c.p.a.c_2.o) {
            c.p.a.c_2.o = true;
            c.p.a.c_2.p = this;
            c.p.a.c_2.q = playerConfig;
            c.p.a.c_2.a();
        }
        c.p.a.o.b_2.a = false;
        ErrorConfig.Builder errorBuilder = new ErrorConfig.Builder();
        errorBuilder.errorHandler = new ErrorListener() {
            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
            }
        };
        errorBuilder.enableLogging = false;
        ErrorConfig.instance = new ErrorConfig(errorBuilder);
        ThemeManager.appContext = this;
        Analytics.prefs = getSharedPreferences(PrefKeys.getPrefsName(""), Context.MODE_PRIVATE);
        c.w.a.f_2.b().post(new ThemeUpdater());

        ConfigFetcher.appContext = this;
        ConfigFetcher.prefs = getSharedPreferences(PrefKeys.getPrefsName(""), Context.MODE_PRIVATE);

        RatingActivity.a(this, 2);
        RatingActivity.m = new RatingActivity.c_2() {
            @Override
            public void a() {
                Analytics.logEvent("five_start");
            }

            @Override
            public void b() {
                Analytics.logEvent("reject");
            }
        };

        SongFetcher.initServices();
        try {
            AdManager.initialize(this);
            AdManager.interstitialPlacementId = "";
            AdManager.nativePlacementId = "";
            AdManager.backupNativePlacementId = "";
            AdManager.bannerPlacementId = "";


            MoPubNativeHelper.interstitialAdUnitId = "";
            MoPubNativeHelper.nativeAdUnitId = "";
            MoPubNativeHelper.initializeMoPub(this, false);

            VungleAdHelper.playPlacementId = "VUNGLE_PLAY_PLACEMENT_ID";
            VungleAdHelper.nativePlacementId = "VUNGLE_NATIVE_PLACEMENT_ID";


            VungleAdHelper.adContext = this;
            Vungle.init("", VungleAdHelper.adContext, new VungleInitListener());


        } catch (Throwable e) {
            e.getMessage();
        }

        Bootstrap.init();

        ThemeManager.getInstance().adProvider = this;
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
        registerActivityLifecycleCallbacks(new ActivityTracker(PlayeringActivity.class));

        ((c.p.a.h.c_2) c.p.a.c_2.b()).a(playbackListener);
    }

    public c.p.a.h.a_2 playbackListener = new c.p.a.h.a_2() {
        @Override
        public void a() {

        }

        @Override
        public void c() {
            c.p.a.h.b_2 player = c.p.a.c_2.b();
            float volume = SettingsHelper.getVolume();
            ((c.p.a.h.c_2) player).a(false, volume);

            final SongInfo song = ((c.p.a.h.c_2) c.p.a.c_2.b()).c();
            if (song != null) {
                ImageLoader.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Record the song in the recently played table
                        try {
                            final String id = song.q();
                            boolean exists = false;
                            Cursor cursor = instance.getContentResolver().query(RecentlyTable.CONTENT_URI, null, "song_id = ?", new String[]{id}, "time desc");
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
                            if (exists) {
                                ContentValues values = new ContentValues(1);
                                values.put("time", System.currentTimeMillis());
                                instance.getContentResolver().update(RecentlyTable.CONTENT_URI, values, "song_id = ?", new String[]{song.q()});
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
                                int is_local = TextUtils.isEmpty(song.u()) ? 1 : 0;
                                values.put("is_local", is_local);
                                instance.getContentResolver().insert(RecentlyTable.CONTENT_URI, values);
                            }
                        } catch (Throwable ex) {
                            ex.getMessage();
                        }
                        c_2.b().a(new RecentPlayedChangedEvent());
                    }
                });
                if (c_2.b().a(SongChoice.class) != null) {
                    c_2.b().b(new SongChoice(false, song));
                    c_2.b().b(SongChoice.class);
                }
            }
        }

        @Override
        public void d() {
            c_2.b().b(new SongChoice(true, null));
        }

        @Override
        public void a(int errorCode, String errMsg) {
            c_2.b().b(new SongChoice(false, null));
            c_2.b().b(SongChoice.class);
            ImageLoader.showToast(R.string.loadfailed);
            SongInfo currentSong = ((c.p.a.h.c_2) c.p.a.c_2.b()).c();
            if (currentSong != null) {
                currentSong.m("");
            }
        }

        @Override
        public void a(SongInfo song) {

        }

        @Override
        public void b(SongInfo song) {

        }

        @Override
        public void b() {

        }

        @Override
        public void e() {

        }
    };

    @Override
    public void setAdListener(AdProvider.Listener listener) {
        adListener = listener;
    }

    @Override
    public void destroyAd(AdProvider.Listener listener) {
        adListener = null;
        try {
            if (nativeAd != null) {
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
        c.d.a.b_2.a(this).a();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            c.d.a.b_2.a(this).a();
        }
        c.d.a.b_2.a(this).a(level);
    }

    public static class PlayRequestHandler implements c.p.a.i.c_2 {
        public c.w.a.e_2<Boolean> pendingCheck;

        public PlayRequestHandler(Context context) {
        }

        @Override
        public void a(final SongInfo song, final c.p.a.i.c_2.a_2 callback) {
            if (song == null) {
                return;
            }
            c_2.b().b(SongChoice.class);
            if (pendingCheck != null) {
                c.w.a.f_2.a(pendingCheck);
            }

            boolean isOnline = TextUtils.isEmpty(song.s());
            if (isOnline) {
                try {
                    MediaControllerCompat.TransportControls transportControls = ((c.p.a.g.c_2) ((c.p.a.h.c_2) c.p.a.c_2.b()).a).h;
                    if (transportControls != null) {
                        transportControls.stop();
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }

                if (!(song instanceof LocalSong)) {
                    c_2.b().b(new SongChoice(true, song));
                }
                pendingCheck = new c.w.a.e_2<Boolean>() {

                    @Override
                    public Boolean a() throws InterruptedException {
                        boolean hasMv = false;
                        try {
                            hasMv = MvHelper.hasMv(song);
                        } catch (Throwable ex) {
                            ex.printStackTrace();
                        }
                        return hasMv;
                    }

                    @Override
                    public void a(Boolean result) {
                        if (!MusicMVsActivity.isActive && !b()) {
                            ((b_2$b) callback).b();
                        } else {
                            c_2.b().b(new SongChoice(false, song));
                            c_2.b().b(SongChoice.class);
                        }
                    }
                };
                c.w.a.f_2.b(pendingCheck);
            } else {
                if (!MusicMVsActivity.isActive) {
                    ((b_2$b) callback).a();
                } else {
                    c_2.b().b(new SongChoice(false, song));
                    c_2.b().b(SongChoice.class);
                }
            }

        }
    }

    public static class GlideCoverLoader implements c.p.a.j.d_2 {

        @Override
        public void a(Context context, String url, final c.p.a.j.c_2 callback) {
            i_2 request = c.d.a.b_2.b(context).b();
            request.G = url;
            request.M = true;
            request.a(new c.d.a.r.j.c_2(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                @Override
                public void a(Object resource, c.d.a.r.k.b_2 transition) {
                    Bitmap bitmap = (Bitmap) resource;
                    callback.a(bitmap);
                }

                @Override
                public void a(Drawable placeholder) {
                    super.a(placeholder);
                    callback.a(placeholder);
                }

                @Override
                public void c(Drawable placeholder) {
                }
            });
        }
    }

    public static class MusicPlayerConfig extends c.p.a.f_2 {

        @Override
        public void a(Context context, c.p.a.e_2 options) {
            super.a(context, options);
            options.d = false;
            options.e = true;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    options.f = context.getExternalCacheDir().getPath();
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }


        @Override
        public void a(Context context, c.p.a.n.d_2 registry) {
            super.a(context, registry);
            PlayRequestHandler handler = new PlayRequestHandler(context);
            c.p.a.n.e_2 handlerList = registry.a;
            if (!handlerList.a.contains(handler)) {
                handlerList.a.add(handler);
            }
            GlideCoverLoader coverLoader = new GlideCoverLoader();
            registry.b.a(coverLoader);
        }
    }
}

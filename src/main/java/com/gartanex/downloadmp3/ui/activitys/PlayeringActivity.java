/*
 * Full-screen host for the player fragment that opens with a slide-up animation and closes with a
 * slide-down. A "playlist" boolean from the starting intent is passed to the fragment as an
 * argument. The fragment is added only when none is already attached, so recreation keeps the
 * existing one. Permission results are forwarded to the fragment this instance created.
 */
package com.gartanex.downloadmp3.ui.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import app.music.PrefKeys;
import app.music.search.AppConfig;
import app.player.ui.fragment.PlayerFragment;
import com.music.app.helper.ImageLoader;

import com.facebook.appevents.AppEventsLogger;
import com.gartanex.downloadmp3.MusicApp;
import com.gartanex.downloadmp3.R;

import me.yokeyword.fragmentation.SupportActivity;

public class PlayeringActivity extends SupportActivity {

    public PlayerFragment playerFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the config is enabled, FLAG_SECURE stops the window contents from being captured in
        // screenshots or shown on non-secure displays.
        if (AppConfig.getInstance().isEnabled()) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_player);
        ImageLoader.applyWindowStyle(this);
        boolean openPlaylist = getIntent().getBooleanExtra("playlist", false);
        // After recreation the fragment manager already holds the fragment, so a new one would
        // duplicate it.
        if (findFragment(PlayerFragment.class) == null) {
            playerFragment = new PlayerFragment();

            Bundle bundle = new Bundle();
            bundle.putBoolean("playlist", openPlaylist);
            playerFragment.setArguments(bundle);

            loadRootFragment(R.id.parent, playerFragment);
        }

        AppEventsLogger events = AppEventsLogger.newLogger(MusicApp.instance);
        Bundle params = new Bundle();
        // Logs one analytics event with an empty parameter bundle each time the activity is
        // created.
        events.logEvent(PrefKeys.getKey(""), params);
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, PlayeringActivity.class);
        intent.putExtra("playlist", false);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_up, 0);
    }

    public static void start(Activity activity, boolean openPlaylist) {
        Intent intent = new Intent(activity, PlayeringActivity.class);
        intent.putExtra("playlist", openPlaylist);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_up, 0);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish() so the closing slide-down replaces the default exit
        // animation.
        overridePendingTransition(0, R.anim.slide_down);
    }

    public static void startPlayerInNewTask(Context context) {
        try {
            Intent intent = new Intent(context, PlayeringActivity.class);
            // NEW_TASK is needed when starting from a context that is not an activity; the intent
            // carries no "playlist" extra, so it reads as false.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded only when playerFragment was assigned in this instance's onCreate.
        PlayerFragment fragment = this.playerFragment;
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}

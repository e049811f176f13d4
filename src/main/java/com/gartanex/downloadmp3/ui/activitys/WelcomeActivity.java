/*
 * Launch screen that starts ad preloading, asks for two runtime permissions on API 23 and above,
 * and then moves on to MainActivity. On the first launch it clears the first-launch flag and shows
 * a layout with a start button and a privacy text whose link span is a PrivacySpan. Later launches
 * show another layout and move on by themselves after one second. If the base onCreate throws, it
 * goes straight to MainActivity.
 */
package com.gartanex.downloadmp3.ui.activitys;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import ads.AdManager;

import com.async.task.TaskExecutor;
import com.gartanex.downloadmp3.MusicApp;
import app.music.PrefKeys;
import com.music.app.data.AppGlobals;
import com.music.app.helper.ImageLoader;
import com.music.app.helper.PreferenceStore;
import com.music.app.helper.SettingsHelper;
import app.ui.actions.PrivacySpan;
import com.gartanex.downloadmp3.R;

public class WelcomeActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A failure in the framework's onCreate is caught, and the screen jumps straight to
        // MainActivity instead of crashing.
        try {
            super.onCreate(savedInstanceState);
        } catch (Throwable t) {
            t.printStackTrace();
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            overridePendingTransition(0, R.anim.fade_out);
            finish();
            return;
        }
        // Ad loading is wrapped, so an ad error does not stop startup.
        try {
            final String s = "YOUR_PLACEMENT_ID_1";
            AdManager.loadInterstitialAds(s);
            AdManager.loadNativeBannerAds(MusicApp.instance, "YOUR_PLACEMENT_ID_2");
            AdManager.loadNativeAds("YOUR_PLACEMENT_ID_3");
            AdManager.loadBackupNativeAds("YOUR_PLACEMENT_ID_4");
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Runtime permissions start at API 23. If both permissions are missing, one request asks
        // for both; if only one is missing, only that one is requested. Every request uses code
        // 101.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!AppGlobals.isFirstPermissionGranted(MusicApp.instance) && !AppGlobals.isSecondPermissionGranted(MusicApp.instance)) {
                ActivityCompat.requestPermissions(this, new String[]{
                        PrefKeys.decode("EgoCAQtYVV0UAwEJWEIADQkdSmN0MCs0NztwZDctKQ=="),
                        PrefKeys.decode("EgoCAQtYVV0UAwEJWEIADQkdSmZjOjAjLCFpZTY2KDIobmInKzQyI3Q=")}, 101);
            } else if (!AppGlobals.isFirstPermissionGranted(MusicApp.instance)) {
                ActivityCompat.requestPermissions(this, new String[]{
                        PrefKeys.decode("EgoCAQtYVV0UAwEJWEIADQkdSmN0MCs0NztwZDctKQ==")}, 101);
            } else if (!AppGlobals.isSecondPermissionGranted(MusicApp.instance)) {
                ActivityCompat.requestPermissions(this, new String[]{
                        PrefKeys.decode("EgoCAQtYVV0UAwEJWEIADQkdSmZjOjAjLCFpZTY2KDIobmInKzQyI3Q=")}, 101);
            }
        }
        if (SettingsHelper.isFirstLaunch()) {
            // The flag is cleared before the layout is shown, so this branch runs only once even
            // if the user leaves without tapping.
            PreferenceStore.getInstance(MusicApp.instance).put(SettingsHelper.KEY_FIRST_LAUNCH, Boolean.valueOf(false));
            ImageLoader.preload();
            setContentView(2131493061);
            findViewById(2131296716).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                    startActivity(intent);
                    overridePendingTransition(0, R.anim.fade_out);
                    finish();
                }
            });

            try {
                String privacyPolicy = String.format(getString(2131755295), MusicApp.instance.getString(R.string.app_name));

                TextView privacy = findViewById(2131296805);
                String clickString = getString(2131755296);
                SpannableStringBuilder style = new SpannableStringBuilder(privacyPolicy);
                // The span covers the first occurrence of the clickable text inside the formatted
                // string. If that text is absent, indexOf returns -1 and setSpan throws; the catch
                // absorbs it and the TextView keeps its layout text.
                int start = privacyPolicy.indexOf(clickString);
                style.setSpan(new PrivacySpan(this), start, start + clickString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // A highlight color of 0 is transparent, so tapping the link shows no highlight.
                privacy.setHighlightColor(0);
                privacy.setText(style);
                // LinkMovementMethod is what passes taps on to the clickable span.
                privacy.setMovementMethod(LinkMovementMethod.getInstance());
            } catch (Throwable t) {
                t.getMessage();
            }
        } else {
            setContentView(2131493083);
            final Runnable setAndMoveToMainActivity = new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;
                    Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                    startActivity(intent);
                    overridePendingTransition(0, R.anim.fade_out);
                    finish();
                }
            };
            // Shows the second layout for 1000 ms before moving on, unless the user has left by then.
            TaskExecutor.getInstance().handler.postDelayed(setAndMoveToMainActivity, 1000);
        }


        // Pushes the root view down by the status bar height. The new FrameLayout.LayoutParams
        // copies the width and height from the current params, and the top margin is set only when
        // the offset is above 0.
        LinearLayout frameLayout = (LinearLayout) findViewById(2131296457);
        try {
            int offset = ImageLoader.getStatusBarHeight(this);
            if (offset > 0) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(frameLayout.getLayoutParams());
                layoutParams.setMargins(0, offset, 0, 0);
                frameLayout.setLayoutParams(layoutParams);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        // Every exit from this screen, including the paths that move on to MainActivity, runs
        // through here.
        overridePendingTransition(0, R.anim.scale_fade_out);
        super.finish();
    }
}

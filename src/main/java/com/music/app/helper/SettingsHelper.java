package com.music.app.helper;

import android.content.SharedPreferences;

import app.music.PrefKeys;

import com.gartanex.downloadmp3.model.MusicTheme;

/**
 * The saved settings, read from (and a few written to) the one file of {@link PreferenceStore}.
 */
public class SettingsHelper {

    public static final String KEY_FIRST_LAUNCH = "first_launch";
    public static final String KEY_LAST_PAGE = "last_page";
    public static final String KEY_RECENT_TEXT = "recent_text";
    public static final String KEY_PLAYBACK_SPEED = "playback_speed";
    public static final String KEY_SLEEP_MINUTES = "sleep_minutes";
    public static final String KEY_THEME_PATH = "theme_path";
    public static final String KEY_THEME_INDEX = "theme_index";
    public static final String KEY_THEME_DIM = "theme_dim";
    public static final String KEY_THEME_ALPHA = "theme_alpha";
    public static final String KEY_THEME_ID = "theme_id";

    private static SharedPreferences prefs() {
        return PreferenceStore.prefs();
    }

    public static boolean isFirstLaunch() {
        return prefs().getBoolean(KEY_FIRST_LAUNCH, true);
    }

    /** The main screen's tab last shown. */
    public static int getLastPage() {
        return prefs().getInt(KEY_LAST_PAGE, 0);
    }

    public static void saveLastPage(int page) {
        prefs().edit().putInt(KEY_LAST_PAGE, page).apply();
    }

    /** The line shown above the downloads list. */
    public static String getRecentText() {
        return prefs().getString(KEY_RECENT_TEXT, "");
    }

    public static float getPlaybackSpeed() {
        return prefs().getFloat(KEY_PLAYBACK_SPEED, 1.0f);
    }

    public static void setPlaybackSpeed(float speed) {
        prefs().edit().putFloat(KEY_PLAYBACK_SPEED, speed).apply();
    }

    public static int getSleepTimerMinutes() {
        return prefs().getInt(KEY_SLEEP_MINUTES, 30);
    }

    public static void setSleepTimerMinutes(int minutes) {
        prefs().edit().putInt(KEY_SLEEP_MINUTES, minutes).apply();
    }

    /** 0 in order, 1 repeat one, 2 shuffle; the MV screen writes it under the same key. */
    public static int getPlayMode() {
        return prefs().getInt(PrefKeys.getKey("AwgHCjtcRw=="), 0);
    }

    /** The saved theme, or the first built-in one when none is saved; never null. */
    public static MusicTheme getCurrentTheme() {
        SharedPreferences prefs = prefs();
        return new MusicTheme(prefs.getString(KEY_THEME_PATH, null),
                prefs.getInt(KEY_THEME_INDEX, 100),
                prefs.getFloat(KEY_THEME_DIM, 0.1f),
                prefs.getFloat(KEY_THEME_ALPHA, 1.0f),
                false,
                prefs.getLong(KEY_THEME_ID, 0L));
    }

    public static void saveTheme(MusicTheme theme) {
        prefs().edit()
                .putString(KEY_THEME_PATH, theme.path)
                .putInt(KEY_THEME_INDEX, theme.drawableIndex)
                .putFloat(KEY_THEME_DIM, theme.dim)
                .putFloat(KEY_THEME_ALPHA, theme.alpha)
                .putLong(KEY_THEME_ID, theme.id)
                .commit();
    }
}

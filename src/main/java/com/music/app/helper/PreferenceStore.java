package com.music.app.helper;

import android.content.Context;
import android.content.SharedPreferences;

import app.music.provider.DownloadedSongs;

import com.gartanex.downloadmp3.MusicApp;

/**
 * The app's one settings file. SettingsHelper reads it; screens write single values with
 * {@link #put(String, Object)}.
 */
public class PreferenceStore {

    public static final String PREFS_NAME = "settings";

    /** The file; refreshed by every {@link #prefs()} call, so it follows the running app. */
    public static SharedPreferences preferences = prefs();

    private static PreferenceStore instance;

    protected PreferenceStore() {
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore();
        }
        return instance;
    }

    /** The running app's settings file. */
    public static SharedPreferences prefs() {
        preferences = MusicApp.instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences;
    }

    /** Stores a Boolean, Integer, Long, Float or String value (anything else as its text). */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static boolean getFlag(String key) {
        return prefs().getBoolean(key, false);
    }

    /** How many downloaded songs are still flagged new (the badge on the playlists tab). */
    public static int getNewCount() {
        return DownloadedSongs.getNewCount();
    }
}

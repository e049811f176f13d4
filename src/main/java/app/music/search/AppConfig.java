package app.music.search;

import android.text.TextUtils;

import com.music.app.helper.PreferenceStore;

import org.json.JSONObject;

/**
 * The app's switches, from the remote configuration that RemoteConfigCallback keeps in the
 * settings file. Until one arrives every switch is on: the ad mode (isEnabled, isAdEnabled and
 * isVungleEnabled are its three names) shows the drawer's theme item and the ad slots, which stay
 * hidden while no ad loads; video shows the MV button; lyrics allows the lyrics search.
 */
public class AppConfig {

    public static final String KEY_REMOTE_CONFIG = "remote_config";

    private static AppConfig instance;

    private boolean adEnabled = true;
    private boolean videoEnabled = true;
    private boolean lyricsEnabled = true;

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /** Reads the switches from the stored configuration; what it lacks stays on. */
    public void init() {
        String stored = PreferenceStore.prefs().getString(KEY_REMOTE_CONFIG, null);
        JSONObject config = new JSONObject();
        if (!TextUtils.isEmpty(stored)) {
            try {
                config = new JSONObject(stored);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        adEnabled = config.optBoolean("ad_enabled", true);
        videoEnabled = config.optBoolean("video_enabled", true);
        lyricsEnabled = config.optBoolean("lyrics_enabled", true);
    }

    public boolean isAdEnabled() {
        return adEnabled;
    }

    public boolean isEnabled() {
        return isAdEnabled();
    }

    public boolean isVungleEnabled() {
        return isAdEnabled();
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public boolean isLyricsEnabled() {
        return lyricsEnabled;
    }
}

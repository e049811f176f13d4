package app.splash;

import android.content.Context;
import android.content.SharedPreferences;

/** The context and preferences the app hands over at start. */
public class ConfigFetcher {

    public static Context appContext;
    public static SharedPreferences prefs;
}

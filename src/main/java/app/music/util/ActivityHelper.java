package app.music.util;

import android.content.Context;

/** The application context, set at start. */
public class ActivityHelper {

    public static Context appContext;
}

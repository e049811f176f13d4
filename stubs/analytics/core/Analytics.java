// Stand-in for an analytics SDK: events are logged locally, nothing is sent.
package analytics.core;

import android.content.SharedPreferences;
import android.util.Log;

public class Analytics {
    public static SharedPreferences prefs;

    public static void logEvent(String event) {
        Log.d("Analytics", event);
    }
}

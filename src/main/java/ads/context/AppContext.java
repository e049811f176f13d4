package ads.context;

import android.content.Context;
import android.view.View;

import ads.tracking.AppCallback;

/**
 * The ad glue's application context and event listener (set by MusicApp), and the last fallback
 * ad view of the ad slots: there is none, so no slot gets an ad from it.
 */
public class AppContext {

    public static Context context;
    public static AppCallback listener;

    public static View buildAdView(Context context) {
        return null;
    }

    public static View getBannerView(Context context) {
        return buildAdView(context);
    }

    public static View getView(Context context) {
        return buildAdView(context);
    }
}

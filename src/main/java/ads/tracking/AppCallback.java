package ads.tracking;

/** Told of the app's ad-tracking events; MusicApp hands them to ImageLoader.trackEvent. */
public interface AppCallback {

    void onStart();

    void onEvent(String event, String param);

    void onStop();
}

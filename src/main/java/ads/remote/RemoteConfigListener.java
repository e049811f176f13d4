package ads.remote;

/** Told how a remote configuration request ended. */
public interface RemoteConfigListener {

    void onComplete();

    void onFailed();

    void onError(String error, String message);
}

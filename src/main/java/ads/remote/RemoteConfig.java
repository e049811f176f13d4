package ads.remote;

/** Where the remote configuration is fetched from; none is known, so the request fails at once. */
public class RemoteConfig {

    public static final String URL = "";
}

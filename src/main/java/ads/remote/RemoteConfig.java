package ads.remote;

/**
 * Where the remote configuration is fetched from. No address for it is known, so this one is under
 * the reserved ".invalid" domain, which never resolves: outside tests the request fails (onFailed).
 */
public class RemoteConfig {

    public static final String URL = "https://remote-config.invalid/config.json";
}

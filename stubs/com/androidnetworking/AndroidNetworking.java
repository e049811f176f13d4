// Replacement for Fast Android Networking (com.androidnetworking): the shared client and cancel by tag.
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class AndroidNetworking {

    private static OkHttpClient defaultClient;

    /** When set (only tests set it), every request goes to this scheme, host and port instead of its URL's. */
    public static HttpUrl hostOverride;

    /** The URL as it is sent: with hostOverride's scheme, host and port when one is set. */
    public static HttpUrl redirect(HttpUrl url) {
        if (hostOverride == null) {
            return url;
        }
        return url.newBuilder().scheme(hostOverride.scheme()).host(hostOverride.host())
                .port(hostOverride.port()).build();
    }

    /** The client used by requests that were given none (60 s timeouts). */
    public static synchronized OkHttpClient getDefaultClient() {
        if (defaultClient == null) {
            defaultClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return defaultClient;
    }

    /** Cancels every request under way (sync or async) whose tag equals the given one. */
    public static void cancel(Object tag) {
        ANRequest.cancel(tag);
    }
}

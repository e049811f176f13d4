// Replacement for Fast Android Networking (com.androidnetworking): the shared client and cancel by tag.
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class AndroidNetworking {

    private static OkHttpClient defaultClient;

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

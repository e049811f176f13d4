// Replacement for Fast Android Networking: a GET request run through OkHttp, synchronously or with a callback.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ANRequest<T> {

    public static final String CONNECTION_ERROR = "connectionError";
    public static final String RESPONSE_FROM_SERVER_ERROR = "responseFromServerError";
    public static final String PARSE_ERROR = "parseError";

    private static final List<Object[]> running = new ArrayList<>();
    private static Handler mainHandler;

    private final GetRequestBuilder<?> builder;

    public ANRequest(GetRequestBuilder builder) {
        this.builder = builder;
    }

    public ANResponse<String> getAsString() {
        return execute();
    }

    public ANResponse<JSONArray> getAsJSONArray() {
        ANResponse<String> body = execute();
        if (!body.isSuccess()) {
            return new ANResponse<>(null, body.getError());
        }
        try {
            return new ANResponse<>(new JSONArray(body.getResult()), null);
        } catch (JSONException e) {
            return new ANResponse<>(null, new ANError(0, body.getResult(), PARSE_ERROR, e));
        }
    }

    /** Sends the request in the background; the listener is called on the main thread. */
    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        final Call call;
        try {
            call = newCall();
        } catch (IOException e) {
            deliver(listener, null, new ANError(0, null, CONNECTION_ERROR, e));
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                finished(c);
                deliver(listener, null, new ANError(0, null, CONNECTION_ERROR, e));
            }

            @Override
            public void onResponse(Call c, Response response) {
                finished(c);
                ANResponse<String> body = read(response);
                if (!body.isSuccess()) {
                    deliver(listener, null, body.getError());
                    return;
                }
                try {
                    deliver(listener, new JSONObject(body.getResult()), null);
                } catch (JSONException e) {
                    deliver(listener, null, new ANError(0, body.getResult(), PARSE_ERROR, e));
                }
            }
        });
    }

    /** Cancels the calls under way that carry this tag. */
    public static void cancel(Object tag) {
        synchronized (running) {
            for (Object[] entry : running) {
                if (tag == null ? entry[0] == null : tag.equals(entry[0])) {
                    ((Call) entry[1]).cancel();
                }
            }
        }
    }

    private ANResponse<String> execute() {
        Call call;
        try {
            call = newCall();
        } catch (IOException e) {
            return new ANResponse<>(null, new ANError(0, null, CONNECTION_ERROR, e));
        }
        try {
            return read(call.execute());
        } catch (IOException e) {
            return new ANResponse<>(null, new ANError(0, null, CONNECTION_ERROR, e));
        } finally {
            finished(call);
        }
    }

    private Call newCall() throws IOException {
        HttpUrl parsed = HttpUrl.parse(builder.url);
        if (parsed == null) {
            throw new IOException("Bad URL: " + builder.url);
        }
        // hostOverride is a hook only this stub has: when it is set, the request goes to its
        // scheme, host and port instead of the URL's, whereas Fast Android Networking always sends
        // to the given URL.
        HttpUrl.Builder url = AndroidNetworking.redirect(parsed).newBuilder();
        for (String[] param : builder.queryParameters) {
            url.addQueryParameter(param[0], param[1]);
        }
        Request.Builder request = new Request.Builder().url(url.build()).tag(builder.tag);
        for (String[] header : builder.headers) {
            try {
                request.addHeader(header[0], header[1]);
            } catch (IllegalArgumentException | NullPointerException ignored) {
                // a header OkHttp refuses (empty or invalid name) is left out
            }
        }
        OkHttpClient client = builder.okHttpClient != null
                ? builder.okHttpClient : AndroidNetworking.getDefaultClient();
        Call call = client.newCall(request.build());
        synchronized (running) {
            running.add(new Object[]{builder.tag, call});
        }
        return call;
    }

    private static void finished(Call call) {
        synchronized (running) {
            for (int i = 0; i < running.size(); i++) {
                if (running.get(i)[1] == call) {
                    running.remove(i);
                    return;
                }
            }
        }
    }

    private static ANResponse<String> read(Response response) {
        try {
            String body = response.body() != null ? response.body().string() : "";
            if (response.code() >= 400) {
                return new ANResponse<>(null,
                        new ANError(response.code(), body, RESPONSE_FROM_SERVER_ERROR, null));
            }
            return new ANResponse<>(body, null);
        } catch (IOException e) {
            return new ANResponse<>(null, new ANError(0, null, CONNECTION_ERROR, e));
        } finally {
            response.close();
        }
    }

    private static void deliver(final JSONObjectRequestListener listener, final JSONObject result,
                                final ANError error) {
        synchronized (ANRequest.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.onResponse(result);
                } else {
                    listener.onError(error);
                }
            }
        });
    }

    public static class GetRequestBuilder<T extends GetRequestBuilder> {
        private final String url;
        private Object tag;
        private OkHttpClient okHttpClient;
        private final List<String[]> queryParameters = new ArrayList<>();
        private final List<String[]> headers = new ArrayList<>();

        public GetRequestBuilder(String url) {
            this.url = url;
        }

        /** Added to the URL encoded. */
        @SuppressWarnings("unchecked")
        public T addQueryParameter(String key, String value) {
            queryParameters.add(new String[]{key, value});
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T addHeaders(String key, String value) {
            headers.add(new String[]{key, value});
            return (T) this;
        }

        /** The tag AndroidNetworking.cancel finds the request by. */
        @SuppressWarnings("unchecked")
        public T setTag(Object tag) {
            this.tag = tag;
            return (T) this;
        }

        /** The client to send with; none means the shared default client. */
        @SuppressWarnings("unchecked")
        public T setOkHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return (T) this;
        }
    }
}

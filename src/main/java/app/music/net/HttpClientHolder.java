/*
 * Runs each NewPipe request through one OkHttp client, sending it to the address
 * AndroidNetworking.redirect gives. A default browser User-Agent goes on every call, and the
 * request's own headers replace any header of the same name. The whole body is read as text before
 * the response is closed.
 */
package app.music.net;

import com.androidnetworking.AndroidNetworking;

import org.schabi.newpipe.extractor.downloader.Downloader;
import org.schabi.newpipe.extractor.downloader.Request;
import org.schabi.newpipe.extractor.downloader.Response;
import org.schabi.newpipe.extractor.exceptions.ReCaptchaException;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/** The search services' HTTP access (NewPipe's Downloader), over OkHttp; it follows AndroidNetworking.hostOverride. */
public class HttpClientHolder extends Downloader {

    public static final String USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:78.0) Gecko/20100101 Firefox/78.0";

    public static HttpClientHolder instance;

    private final OkHttpClient client;

    public HttpClientHolder(OkHttpClient.Builder builder) {
        // The 30-second read timeout is set on the caller's builder itself, and then the client is
        // built from it.
        this.client = builder.readTimeout(30, TimeUnit.SECONDS).build();
    }

    @Override
    public Response execute(Request request) throws IOException, ReCaptchaException {
        String url = request.url();
        // The request data is sent without a content type; a request with no data gets no body.
        RequestBody body = request.dataToSend() == null ? null : RequestBody.create(null, request.dataToSend());
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder()
                .method(request.httpMethod(), body)
                .url(AndroidNetworking.redirect(HttpUrl.get(url)))
                .addHeader("User-Agent", USER_AGENT);
        for (Map.Entry<String, List<String>> header : request.headers().entrySet()) {
            // Removing first lets a request's own User-Agent replace the default, while its list
            // still adds every value, so repeated headers survive.
            builder.removeHeader(header.getKey());
            for (String value : header.getValue()) {
                builder.addHeader(header.getKey(), value);
            }
        }
        okhttp3.Response response = client.newCall(builder.build()).execute();
        try {
            // A 429 reply becomes NewPipe's ReCaptchaException, and the finally block still closes
            // the response.
            if (response.code() == 429) {
                throw new ReCaptchaException("reCaptcha Challenge requested", url);
            }
            ResponseBody responseBody = response.body();
            String text = responseBody == null ? null : responseBody.string();
            // The URL reported is the one OkHttp finally reached, so it differs from the asked URL
            // after redirects.
            return new Response(response.code(), response.message(), response.headers().toMultimap(),
                    text, response.request().url().toString());
        } finally {
            response.close();
        }
    }
}

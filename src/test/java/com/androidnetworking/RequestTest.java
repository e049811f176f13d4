/*
 * Runs ANRequest's synchronous calls against an in-process HttpServer on a free loopback port. The
 * tests check a JSON array reply, failed responses for an error status and a bad URL, and
 * cancelling a running request by tag. Each test gets its own server, which is stopped afterwards.
 */
package com.androidnetworking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANResponse;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

/** The request replacement as SuggestionFetcher and SongFetcher use it, against a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestTest {

    private HttpServer server;
    private String base;
    /**
     * Opened when the /slow handler starts, so the cancelling thread acts only once the request is
     * actually in flight.
     */
    private final CountDownLatch slowRequestArrived = new CountDownLatch(1);

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/suggest", exchange -> {
            // answers like the suggestion service: ["<q>",["<q> 1","<q> 2"]]
            String q = exchange.getRequestURI().getQuery().replace("q=", "");
            byte[] body = ("[\"" + q + "\",[\"" + q + " 1\",\"" + q + " 2\"]]").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/missing", exchange -> {
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.createContext("/slow", exchange -> {
            slowRequestArrived.countDown();
            try {
                // Holds the connection for 10 s, well past the 5 s bound the cancel test checks.
                Thread.sleep(10000);
            } catch (InterruptedException ignored) {
            }
            exchange.close();
        });
        // A cached pool lets other requests be handled while a /slow handler sleeps.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getAsJSONArraySendsTheQueryParameterEncoded() throws Exception {
        ANRequest.GetRequestBuilder builder = new ANRequest.GetRequestBuilder<>(base + "/suggest");
        builder.setTag("suggest");
        builder.addQueryParameter("q", "abc");
        // getAsJSONArray blocks the calling thread and returns the parsed body wrapped in an
        // ANResponse.
        ANResponse response = new ANRequest<>(builder).getAsJSONArray();

        assertTrue(response.isSuccess());
        JSONArray result = (JSONArray) response.getResult();
        assertEquals("abc", result.getString(0));
        assertEquals("abc 2", result.getJSONArray(1).getString(1));
    }

    @Test
    public void anErrorStatusOrABadUrlIsAFailedResponse() {
        ANResponse<String> missing = new ANRequest<String>(new ANRequest.GetRequestBuilder<>(base + "/missing")).getAsString();
        assertFalse(missing.isSuccess());
        // The error's code carries the HTTP status.
        assertEquals(404, missing.getError().getErrorCode());

        ANRequest.GetRequestBuilder blank = new ANRequest.GetRequestBuilder<>("");
        blank.addHeaders("", "");
        // An empty URL with an empty header comes back as an unsuccessful response rather than as
        // a thrown exception.
        assertFalse(new ANRequest<String>(blank).getAsString().isSuccess());
    }

    @Test
    public void cancelByTagEndsARunningSyncRequest() {
        new Thread(() -> {
            try {
                slowRequestArrived.await();
            } catch (InterruptedException ignored) {
            }
            // Cancels every request tagged "slow-tag".
            AndroidNetworking.cancel("slow-tag");
        }).start();
        ANRequest.GetRequestBuilder builder = new ANRequest.GetRequestBuilder<>(base + "/slow");
        builder.setTag("slow-tag");
        long start = System.currentTimeMillis();
        ANResponse<String> response = new ANRequest<String>(builder).getAsString();

        assertFalse(response.isSuccess());
        // Returning in under 5 s shows the call ended because of the cancel, not because the
        // server's 10 s sleep ran out.
        assertTrue(System.currentTimeMillis() - start < 5000);
    }
}

/*
 * Serves 300000 seeded random bytes from a local HttpServer and sets up HttpProxyCacheServer with
 * an MD5 file name generator, a size-limited LRU and source info storage. It reads the file
 * through the proxy and waits for the cache file to reach full length. It then stops the source
 * and checks that the proxy still serves the same bytes and now hands out a file URL.
 */
package com.danikula.videocache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.danikula.videocache.file.Md5FileNameGenerator;
import com.danikula.videocache.file.TotalSizeLruDiskUsage;
import com.danikula.videocache.headers.EmptyHeadersInjector;
import com.danikula.videocache.sourcestorage.SourceInfoStorage;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Random;

/** The caching proxy as MusicMVsActivity sets it up: streams a source through 127.0.0.1 and keeps the file. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class ProxyCacheTest {

    @Test
    public void streamsTheSourceKeepsItAndServesTheFileOnceTheSourceIsGone() throws Exception {
        final byte[] video = new byte[300_000];
        // Seed 1 makes the content the same on every run.
        new Random(1).nextBytes(video);
        HttpServer source = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        source.createContext("/mv.mp4", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "video/mp4");
            // The exact content length is sent, so the proxy knows the full size up front.
            exchange.sendResponseHeaders(200, video.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(video);
            }
        });
        source.start();
        String rawUrl = "http://127.0.0.1:" + source.getAddress().getPort() + "/mv.mp4";

        Application context = RuntimeEnvironment.getApplication();
        File cacheDir = new File(context.getCacheDir(), "video-cache");
        // 536870912 bytes is 512 × 1024 × 1024, the limit on the cache's total size.
        HttpProxyCacheServer proxy = new HttpProxyCacheServer(new Config(cacheDir, new Md5FileNameGenerator(),
                new TotalSizeLruDiskUsage(536870912L), new SourceInfoStorage(context), new EmptyHeadersInjector()));

        String proxyUrl = proxy.getProxyUrl(rawUrl);
        // The proxy listens on its own loopback port, and proxied URLs point there.
        assertTrue(proxyUrl.startsWith("http://127.0.0.1:" + proxy.port + "/"));
        assertArrayEquals(video, read(proxyUrl));

        File cached = proxy.getCacheFile(rawUrl);
        // The cache file appears only once it is complete, so the test polls up to 200 × 50 ms =
        // 10 s.
        for (int i = 0; i < 200 && !cached.exists(); i++) {
            Thread.sleep(50);
        }
        // Full length shows the whole source was kept before the source is taken away.
        assertEquals(video.length, cached.length());
        source.stop(0);

        // still served through the proxy from the kept file, and the player is now given the file itself
        assertArrayEquals(video, read(proxyUrl));
        // Once the file is cached, getProxyUrl returns a file URL instead of a proxy URL.
        assertEquals("file://" + cached.getPath(), proxy.getProxyUrl(rawUrl));
    }

    private static byte[] read(String url) throws Exception {
        // Reads in 8192-byte chunks until read returns -1 and returns every byte received.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}

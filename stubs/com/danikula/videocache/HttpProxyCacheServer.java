// Replacement for AndroidVideoCache: a proxy on 127.0.0.1 (a port of its own) that streams a URL to the player and keeps it as a file.
package com.danikula.videocache;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpProxyCacheServer {

    private static final String PROXY_HOST = "127.0.0.1";

    public final Config config;
    public final int port;
    private final ServerSocket serverSocket;
    private final ExecutorService clients = Executors.newCachedThreadPool();

    public HttpProxyCacheServer(Config config) {
        this.config = config;
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName(PROXY_HOST));
        } catch (IOException e) {
            throw new IllegalStateException("Error starting local proxy server", e);
        }
        port = serverSocket.getLocalPort();
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "video-cache-proxy");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Where the whole file of this URL is kept once it has been streamed through. */
    public File getCacheFile(String url) {
        return new File(config.cacheRoot, config.fileNameGenerator.generate(url));
    }

    /** The kept file's URI when the URL is cached, else the proxy's address for it. */
    public String getProxyUrl(String url) {
        File file = getCacheFile(url);
        if (file.exists()) {
            config.diskUsage.touch(file);
            return Uri.fromFile(file).toString();
        }
        // The proxy address is returned without checking that the proxy answers, whereas
        // AndroidVideoCache's getProxyUrl pings its proxy first and falls back to the original URL
        // when the ping fails.
        try {
            return String.format(Locale.US, "http://%s:%d/%s", PROXY_HOST, port,
                    URLEncoder.encode(url, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Error encoding url", e);
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                clients.submit(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            String requestLine = readLine(in);
            long offset = 0;
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                String lower = line.toLowerCase(Locale.US);
                if (lower.startsWith("range:") && lower.contains("bytes=")) {
                    String from = lower.substring(lower.indexOf("bytes=") + 6);
                    from = from.substring(0, from.indexOf('-')).trim();
                    offset = from.isEmpty() ? 0 : Long.parseLong(from);
                }
            }
            if (requestLine == null || requestLine.split(" ").length < 2) {
                return;
            }
            String url = URLDecoder.decode(requestLine.split(" ")[1].substring(1), "utf-8");
            File file = getCacheFile(url);
            OutputStream out = socket.getOutputStream();
            if (file.exists()) {
                serveFile(url, file, offset, out);
            } else {
                serveSource(url, file, offset, out);
            }
        } catch (IOException | RuntimeException e) {
            // the player closed the connection or the source failed: this request ends
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void serveFile(String url, File file, long offset, OutputStream out) throws IOException {
        long length = file.length();
        String mime = config.sourceInfoStorage.getMime(url);
        StringBuilder head = new StringBuilder(offset > 0 ? "HTTP/1.1 206 PARTIAL CONTENT\r\n" : "HTTP/1.1 200 OK\r\n");
        head.append("Accept-Ranges: bytes\r\n");
        head.append("Content-Length: ").append(length - offset).append("\r\n");
        if (offset > 0) {
            head.append("Content-Range: bytes ").append(offset).append('-').append(length - 1)
                    .append('/').append(length).append("\r\n");
        }
        head.append("Content-Type: ").append(mime != null ? mime : "application/octet-stream").append("\r\n\r\n");
        out.write(head.toString().getBytes("UTF-8"));
        RandomAccessFile data = new RandomAccessFile(file, "r");
        try {
            data.seek(offset);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = data.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } finally {
            data.close();
        }
        config.diskUsage.touch(file);
    }

    /** Streams the source; a request from the start is also written to the cache file, kept when complete. */
    private void serveSource(String url, File file, long offset, OutputStream out) throws IOException {
        // Each connection to the proxy opens its own request to the source here, whereas
        // AndroidVideoCache serves all clients of one URL from a single shared cache download.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        for (Map.Entry<String, String> header : config.headerInjector.addHeaders(url).entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (offset > 0) {
            connection.setRequestProperty("Range", "bytes=" + offset + "-");
        }
        int code = connection.getResponseCode();
        if (code >= HttpURLConnection.HTTP_BAD_REQUEST) {
            out.write(("HTTP/1.1 " + code + " ERROR\r\nContent-Length: 0\r\n\r\n").getBytes("UTF-8"));
            connection.disconnect();
            return;
        }
        boolean partial = code == HttpURLConnection.HTTP_PARTIAL;
        long length = connection.getContentLength();
        String mime = connection.getContentType();
        StringBuilder head = new StringBuilder(partial ? "HTTP/1.1 206 PARTIAL CONTENT\r\n" : "HTTP/1.1 200 OK\r\n");
        head.append("Accept-Ranges: bytes\r\n");
        if (length >= 0) {
            head.append("Content-Length: ").append(length).append("\r\n");
        }
        if (partial && connection.getHeaderField("Content-Range") != null) {
            head.append("Content-Range: ").append(connection.getHeaderField("Content-Range")).append("\r\n");
        }
        head.append("Content-Type: ").append(mime != null ? mime : "application/octet-stream").append("\r\n\r\n");

        File temp = null;
        OutputStream cache = null;
        if (!partial) {
            config.cacheRoot.mkdirs();
            temp = File.createTempFile(file.getName(), ".download", config.cacheRoot);
            cache = new FileOutputStream(temp);
        }
        InputStream source = connection.getInputStream();
        boolean playerGone = false;
        long copied = 0;
        try {
            try {
                out.write(head.toString().getBytes("UTF-8"));
            } catch (IOException e) {
                playerGone = true;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = source.read(buffer)) != -1) {
                if (cache != null) {
                    cache.write(buffer, 0, read);
                } else if (playerGone) {
                    break;
                }
                copied += read;
                if (!playerGone) {
                    try {
                        out.write(buffer, 0, read);
                    } catch (IOException e) {
                        // the player went away; the download goes on into the cache
                        playerGone = true;
                    }
                }
            }
            if (!playerGone) {
                out.flush();
            }
        } finally {
            source.close();
            connection.disconnect();
            if (cache != null) {
                cache.close();
                boolean complete = length < 0 || copied == length;
                if (complete && !file.exists() && temp.renameTo(file)) {
                    if (mime != null) {
                        config.sourceInfoStorage.putMime(url, mime);
                    }
                    config.diskUsage.touch(file);
                } else {
                    temp.delete();
                }
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                int end = line.length();
                return end > 0 && line.charAt(end - 1) == '\r' ? line.substring(0, end - 1) : line.toString();
            }
            line.append((char) c);
        }
        return line.length() > 0 ? line.toString() : null;
    }
}

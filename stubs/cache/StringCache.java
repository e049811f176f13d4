// Replacement for a small string cache library (ASimpleCache-style): strings kept as files in the app's cache folder, optionally for N seconds.
package cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class StringCache {

    private static final Map<String, StringCache> instances = new HashMap<>();
    private final File folder;

    private StringCache(File folder) {
        this.folder = folder;
        folder.mkdirs();
    }

    /**
     * There is no cap on the folder here, whereas ASimpleCache's get limits its folder to about 50
     * MB and deletes the least recently used entries when a put goes over.
     */
    public static synchronized StringCache get(Context context) {
        File folder = new File(context.getCacheDir(), "StringCache");
        StringCache cache = instances.get(folder.getPath());
        if (cache == null) {
            cache = new StringCache(folder);
            instances.put(folder.getPath(), cache);
        }
        return cache;
    }

    /** Kept until removed. */
    public void put(String key, String value) {
        write(key, "0 " + value);
    }

    /** Kept for this many seconds. */
    public void put(String key, String value, int saveTimeSeconds) {
        write(key, (System.currentTimeMillis() + saveTimeSeconds * 1000L) + " " + value);
    }

    /** The value, or null when absent or expired (an expired entry is removed). */
    public String getAsString(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        String stored;
        try {
            stored = read(file);
        } catch (IOException e) {
            return null;
        }
        int space = stored.indexOf(' ');
        if (space < 0) {
            return null;
        }
        long expiry;
        try {
            expiry = Long.parseLong(stored.substring(0, space));
        } catch (NumberFormatException e) {
            return null;
        }
        if (expiry != 0 && System.currentTimeMillis() > expiry) {
            file.delete();
            return null;
        }
        return stored.substring(space + 1);
    }

    public boolean remove(String key) {
        return fileOf(key).delete();
    }

    private synchronized void write(String key, String content) {
        folder.mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(fileOf(key));
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static String read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int read;
            while (off < data.length && (read = in.read(data, off, data.length - off)) != -1) {
                off += read;
            }
            return new String(data, 0, off, "UTF-8");
        } finally {
            in.close();
        }
    }

    private File fileOf(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b & 0xff));
            }
            return new File(folder, name.toString());
        } catch (Exception e) {
            return new File(folder, String.valueOf(key.hashCode()));
        }
    }
}

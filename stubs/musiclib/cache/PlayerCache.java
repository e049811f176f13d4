// Replacement for the music player library's URL check (not served).
package musiclib.cache;

import android.net.Uri;

/**
 * Tells whether a stream URL remembered earlier can still be played. Stream URLs carry their
 * expiry time, in seconds, in the "expire" query parameter; a URL without one is not trusted.
 */
public class PlayerCache {

    public boolean isUnexpired(String url) {
        try {
            String expire = Uri.parse(url).getQueryParameter("expire");
            return expire != null && Long.parseLong(expire) * 1000L > System.currentTimeMillis();
        } catch (RuntimeException e) {
            return false;
        }
    }
}

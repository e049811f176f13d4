// Replacement for the music player library's play interceptor (not served).
package musiclib.config;

import com.lzx.musiclibs.provider.SongInfo;

/**
 * Runs before a requested song is prepared. The request goes on only when the interceptor calls
 * {@link Callback#proceed()} (from any thread); if it never does, the request is dropped.
 */
public interface PlayInterceptor {

    void process(SongInfo song, Callback callback);

    interface Callback {
        void proceed();
    }
}

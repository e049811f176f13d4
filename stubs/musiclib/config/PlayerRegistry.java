// Replacement for the music player library's registry (not served): the interceptors every play
// request passes through, in order, and the loader for the session's cover art.
package musiclib.config;

import java.util.ArrayList;
import java.util.List;

public class PlayerRegistry {
    public final List<PlayInterceptor> interceptors = new ArrayList<>();
    public CoverLoader coverLoader;

    public void setCoverLoader(CoverLoader coverLoader) {
        this.coverLoader = coverLoader;
    }
}

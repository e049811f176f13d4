// Replacement for the music player library's image loader hook (not served): loads the cover art
// the player puts into its media session.
package musiclib.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface CoverLoader {

    void load(Context context, String url, Callback callback);

    interface Callback {
        void onBitmapLoaded(Bitmap bitmap);

        void onBitmapFailed(Drawable placeholder);
    }
}

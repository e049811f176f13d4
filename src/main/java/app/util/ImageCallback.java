package app.util;

import android.graphics.Bitmap;

/** Told the outcome of ImageLoader.loadImage(url, placeholder, callback). */
public interface ImageCallback {

    /** The picture loaded. */
    void onSuccess(Bitmap bitmap);

    /** The picture could not be had; this is the placeholder's. */
    void onPlaceholder(Bitmap placeholder);
}

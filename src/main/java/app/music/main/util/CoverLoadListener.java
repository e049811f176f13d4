/*
 * Lets the MV screen take image results through its own two methods: a loaded bitmap reaches
 * onLoadComplete, and a placeholder reaches onLoadFailed.
 */
package app.music.main.util;

import android.graphics.Bitmap;

import app.util.ImageCallback;

/** {@link ImageCallback} under the names the MV screen uses. */
public interface CoverLoadListener extends ImageCallback {

    void onLoadComplete(Bitmap bitmap);

    void onLoadFailed(Bitmap defaultCover);

    @Override
    default void onSuccess(Bitmap bitmap) {
        onLoadComplete(bitmap);
    }

    @Override
    default void onPlaceholder(Bitmap placeholder) {
        onLoadFailed(placeholder);
    }
}

/*
 * A ResultReceiver that only passes its Handler to the superclass and adds no result handling.
 */
package com.lzx.musiclibs.common;

import android.os.Handler;
import android.os.ResultReceiver;

public final class MediaSessionConnection$sendCommand$1 extends ResultReceiver {

    public MediaSessionConnection$sendCommand$1(Handler handler) {
        super(handler);
    }
}

// Replacement for AndroidVideoCache: remembers the content type of each cached URL (in preferences).
package com.danikula.videocache.sourcestorage;

import android.content.Context;
import android.content.SharedPreferences;

public class SourceInfoStorage {
    private final SharedPreferences prefs;

    public SourceInfoStorage(Context context) {
        prefs = context.getSharedPreferences("video_cache_sources", Context.MODE_PRIVATE);
    }

    public String getMime(String url) {
        return prefs.getString(url, null);
    }

    public void putMime(String url, String mime) {
        prefs.edit().putString(url, mime).apply();
    }
}

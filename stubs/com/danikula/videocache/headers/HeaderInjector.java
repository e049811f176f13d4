// Replacement for AndroidVideoCache: extra request headers for the source of a URL.
package com.danikula.videocache.headers;

import java.util.Map;

public interface HeaderInjector {
    Map<String, String> addHeaders(String url);
}

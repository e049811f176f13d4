// Replacement for AndroidVideoCache: keeps the cache folder within its limit.
package com.danikula.videocache.file;

import java.io.File;

public interface DiskUsage {
    /** Marks the file as just used, then trims the folder. */
    void touch(File file);
}

// Replacement for AndroidVideoCache: LRU cache folder limited to a total size in bytes.
package com.danikula.videocache.file;

public class TotalSizeLruDiskUsage extends LruDiskUsage {
    private final long maxSize;

    public TotalSizeLruDiskUsage(long maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    protected boolean accept(long totalSize, int totalCount) {
        return totalSize <= maxSize;
    }
}

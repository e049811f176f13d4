// Replacement for AndroidVideoCache: drops the least recently used cache files, on a worker thread.
package com.danikula.videocache.file;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class LruDiskUsage implements DiskUsage {

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Override
    public void touch(final File file) {
        worker.submit(new Runnable() {
            @Override
            public void run() {
                file.setLastModified(System.currentTimeMillis());
                trim(file.getParentFile(), file);
            }
        });
    }

    /** Whether the folder may keep this many bytes in this many files. */
    protected abstract boolean accept(long totalSize, int totalCount);

    private void trim(File folder, File keep) {
        File[] listed = folder == null ? null : folder.listFiles();
        if (listed == null) {
            return;
        }
        List<File> files = new ArrayList<>(Arrays.asList(listed));
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        int count = files.size();
        for (File f : files) {
            if (accept(total, count)) {
                break;
            }
            // The file just touched is never deleted here, even if the folder stays over its
            // limit; AndroidVideoCache's LruDiskUsage makes no such exception and may drop it too.
            if (f.equals(keep)) {
                continue;
            }
            long length = f.length();
            if (f.delete()) {
                total -= length;
                count--;
            }
        }
    }
}

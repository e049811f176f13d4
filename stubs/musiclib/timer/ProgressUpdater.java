// Replacement for the music player library's progress ticker (not served).
package musiclib.timer;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * While started, runs {@link #task} on the main thread twice a second. Once the executor is shut
 * down the updater cannot start again.
 */
public class ProgressUpdater {
    public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Runnable task;
    private ScheduledFuture<?> future;

    public void start() {
        stop();
        future = executor.scheduleAtFixedRate(() -> handler.post(task), 0, 500, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        if (future != null) {
            future.cancel(false);
            future = null;
        }
    }
}

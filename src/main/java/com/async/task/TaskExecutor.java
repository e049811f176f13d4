package com.async.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the app's background work: tasks on a thread pool with their results delivered on the
 * main thread, plain runnables in the background or on the main thread, and one worker Handler
 * whose queue runs in order (a queued runnable can still be removed).
 */
public class TaskExecutor {

    public static final ExecutorService executor = Executors.newCachedThreadPool();

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static TaskExecutor instance;
    private static Handler workHandler;

    /** The main-thread Handler. */
    public final Handler handler = mainHandler;

    protected TaskExecutor() {
    }

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static synchronized Handler getWorkHandler() {
        if (workHandler == null) {
            HandlerThread thread = new HandlerThread("work-handler");
            thread.start();
            workHandler = new Handler(thread.getLooper());
        }
        return workHandler;
    }

    /**
     * Runs the task's doInBackground on the pool, then its onSuccess on the main thread unless it
     * was cancelled. A task that throws delivers nothing.
     */
    public static <T> void execute(final BackgroundTask<T> task) {
        task.future = executor.submit(new Runnable() {
            @Override
            public void run() {
                if (task.isCanceled()) {
                    return;
                }
                final T result;
                try {
                    result = task.doInBackground();
                } catch (Throwable e) {
                    e.printStackTrace();
                    return;
                }
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (!task.isCanceled()) {
                            task.onSuccess(result);
                        }
                    }
                });
            }
        });
    }

    /** Marks the task cancelled (no result is delivered after this) and interrupts its work. */
    public static void cancel(BackgroundTask<?> task) {
        if (task == null) {
            return;
        }
        task.cancel();
        if (task.future != null) {
            task.future.cancel(true);
        }
    }

    public static void execute(Runnable runnable) {
        runInBackground(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        executor.execute(runnable);
    }

    public static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}

package com.async.task;

import java.util.concurrent.Future;

/**
 * A piece of background work run by {@link TaskExecutor}: {@link #doInBackground()} runs on a
 * worker thread, and its result is handed to {@link #onSuccess(Object)} on the main thread unless
 * the task was cancelled first.
 */
public abstract class BackgroundTask<T> {

    public Object tag;

    private volatile boolean canceled;
    Future<?> future;

    public abstract T doInBackground() throws InterruptedException;

    /** The result on the main thread; by default handed on to {@link #onPostExecute(Object)}. */
    public void onSuccess(T result) {
        onPostExecute(result);
    }

    public void onPostExecute(T result) {
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void cancel() {
        canceled = true;
    }

    public Object getTag() {
        return tag;
    }
}

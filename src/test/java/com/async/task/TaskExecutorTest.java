/*
 * Checks TaskExecutor's delivery rule with one task that records which threads ran doInBackground
 * and onSuccess. Robolectric's paused main looper holds the posted result until the test idles it.
 * That gap lets the second test cancel after the result is posted but before it is delivered.
 */
package com.async.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The rule the screens' tasks rest on: work off the main thread, the result on it, none once cancelled. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskExecutorTest {

    private final List<Object> delivered = new ArrayList<>();
    /**
     * volatile because the worker thread writes it and the test thread reads it.
     */
    private volatile Thread workThread;
    private Thread resultThread;

    private BackgroundTask<String> task() {
        return new BackgroundTask<String>() {
            @Override
            public String doInBackground() {
                workThread = Thread.currentThread();
                return "result";
            }

            @Override
            public void onSuccess(String result) {
                resultThread = Thread.currentThread();
                delivered.add(result);
            }
        };
    }

    /** Waits until the worker has run the task and posted its result to the (paused) main looper. */
    private static void awaitPosted(BackgroundTask<?> task) throws Exception {
        // Throws TimeoutException after 30 s, so a stuck worker fails the test instead of hanging
        // it.
        task.future.get(30, TimeUnit.SECONDS);
    }

    @Test
    public void resultIsDeliveredOnTheMainThread() throws Exception {
        BackgroundTask<String> task = task();
        TaskExecutor.execute(task);
        awaitPosted(task);
        // Only now does the queued onSuccess run, on the main looper's thread.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, delivered.size());
        assertEquals("result", delivered.get(0));
        assertNotSame(Looper.getMainLooper().getThread(), workThread);
        assertSame(Looper.getMainLooper().getThread(), resultThread);
    }

    @Test
    public void cancelledTaskDeliversNothing() throws Exception {
        BackgroundTask<String> task = task();
        TaskExecutor.execute(task);
        awaitPosted(task);
        // The result is already queued at this point, so this checks that cancel also stops a
        // delivery that is waiting to run.
        TaskExecutor.cancel(task);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, delivered.size());
    }
}

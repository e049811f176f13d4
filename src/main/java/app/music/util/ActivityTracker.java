/*
 * Watches every activity's lifecycle and flips the shared ScreenState flag on the watched class's
 * resume and pause. Android pauses the old activity before it resumes the new one, so moving
 * between two watched activities leaves the flag true.
 */
package app.music.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import state.ScreenState;

/** Keeps ScreenState in step with whether an activity of the watched class is in front. */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private final Class<?> watched;

    public ActivityTracker(Class<?> watched) {
        this.watched = watched;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // isInstance also matches subclasses of the watched class.
        if (watched.isInstance(activity)) {
            ScreenState.getInstance().setActive(true);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (watched.isInstance(activity)) {
            ScreenState.getInstance().setActive(false);
        }
    }

    /**
     * The other lifecycle callbacks do nothing; the interface requires them.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

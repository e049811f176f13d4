/*
 * Drives a fragment stack inside a Robolectric activity and checks which fragment is on top after
 * each step. HostActivity supplies a container view with id 1, loadRootFragment puts Home in it,
 * and later fragments are pushed from the current top through extraTransaction().start. The test
 * idles the main looper after each transaction before asserting on it. It then checks a
 * single-task start, a pop, and that a back press reaches the top fragment's onBackPressed before
 * the activity is allowed to finish.
 */
package me.yokeyword.fragmentation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The fragment stack as the main screen drives it: root, start (standard and single task), back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FragmentationTest {

    public static class HostActivity extends SupportActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so it is already in effect when the base
            // class's onCreate runs.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            // This id must match the container id passed to loadRootFragment in the test; if one
            // changes, the other must change too.
            container.setId(1);
            setContentView(container);
        }
    }

    public static class Home extends SupportFragment {
        boolean drawerOpen;

        /**
         * Handles one back press while drawerOpen is true and clears the flag, so the next back
         * press goes on to the activity; the test expects a true result to keep the activity from
         * finishing.
         */
        @Override
        public boolean onBackPressed() {
            boolean handled = drawerOpen;
            drawerOpen = false;
            return handled;
        }
    }

    public static class Page extends SupportFragment {
    }

    public static class Songs extends SupportFragment {
    }

    @Test
    public void startPopAndBack() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        Home home = new Home();
        activity.loadRootFragment(1, home);
        // Runs the queued transaction so that the top fragment is Home when it is read.
        idle();
        assertSame(home, activity.getTopFragment());

        Songs list = new Songs();
        // Started from Home, so Songs goes above it; Page is then started from Songs and goes on
        // top of both.
        activity.getTopFragment().extraTransaction().start(list, ISupportFragment.STANDARD);
        idle();
        Page page = new Page();
        list.extraTransaction().start(page, ISupportFragment.STANDARD);
        idle();
        assertSame(page, activity.getTopFragment());
        // Home is covered by two fragments and is expected to be hidden rather than removed.
        assertTrue(home.isHidden());
        assertSame(list, activity.findFragment(Songs.class));

        // single task: back to the Songs list already on the stack, the Page above it is popped
        page.extraTransaction().start(new Songs(), ISupportFragment.SINGLETASK);
        idle();
        // The new Songs instance is not pushed: the Songs already on the stack comes back to the
        // top and is the same object as list.
        assertSame(list, activity.getTopFragment());

        // Popping Songs leaves only Home, which must be shown again.
        list.pop();
        idle();
        assertSame(home, activity.getTopFragment());
        assertFalse(home.isHidden());

        // back: the top fragment takes it first, then the activity finishes with only the root left
        home.drawerOpen = true;
        // The first press is consumed by Home because drawerOpen is true, so the activity keeps
        // running; the second finds the flag cleared and only the root left, so the activity
        // finishes.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Runs everything now due on the paused main looper without moving its clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

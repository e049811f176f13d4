/*
 * Resolves the launcher activity through the package manager instead of naming it, so whatever the
 * manifest declares is what starts. The splash gets a second of looper time before the intent it
 * started is followed. Rendering uses native graphics at a fixed 360x640 dp xhdpi screen, so the
 * screenshot has a known size. The view tree is dumped to standard output before the activity
 * class and the three tab titles are asserted.
 */
package com.gartanex.downloadmp3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;
import com.gartanex.downloadmp3.ui.activitys.MainActivity;
import com.google.android.material.tabs.TabLayout;
import com.music.app.helper.*;
import java.io.*;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;

/**
 * Starts the app as the host does: the manifest's launcher activity, its one-second splash (the
 * first-launch flag is cleared, as the first launch leaves it), then the activity it starts, whose
 * views are printed and drawn to target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        MusicApp app = (MusicApp) RuntimeEnvironment.getApplication();
        // Cleared so the splash takes the path of a later launch.
        PreferenceStore.getInstance(app).put(SettingsHelper.KEY_FIRST_LAUNCH, false);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first activity matching the launcher query in this package is the one built.
        Activity launcher = start(launch.setClassName(app, app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Follows the intent the splash started, once its second has passed.
        Activity main = start(shadowOf(launcher).getNextStartedActivity());

        View root = main.getWindow().getDecorView();
        System.out.println("Showing: " + main.getClass().getName());
        print(root, "  ");
        // The bitmap matches the decor view, which has been laid out at the configured screen
        // size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target/screenshots").mkdirs();
        try (OutputStream out = new FileOutputStream("target/screenshots/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(MainActivity.class, main.getClass());
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        for (int i = 0; i < 3; i++) {
            assertEquals(new String[]{"Recent", "Downloaded", "Playlist"}[i], tabs.getTabAt(i).getText().toString());
        }
    }

    /**
     * Loads the class named by the intent's component, builds it with that intent through to
     * resume, then drains the looper.
     */
    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Prints class name, id entry name (or "-") and, for text views, the text, then recurses into
     * children one indent deeper.
     */
    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getSimpleName() + " "
                + (view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "-")
                + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}

/*
 * Carries out the action for a drawer item chosen in HomeFragment, once the drawer has closed. It
 * switches on the item id to open the rating screen, push a NavMenuFragment, open a share chooser,
 * show the sleep-timer dialog or start ThemeChooseActivity. Any other id does nothing.
 */
package app.ui.list;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

import app.music.provider.MusicUtils;

import com.gartanex.downloadmp3.MusicApp;
import com.gartanex.downloadmp3.ui.activitys.ThemeChooseActivity;
import com.naman14.timber.RatingActivity;
import com.gartanex.downloadmp3.R;

import me.yokeyword.fragmentation.ExtraTransaction;
import me.yokeyword.fragmentation.ISupportFragment;

public class MenuActionRunnable implements Runnable {

    public final HomeFragment homeFragment;
    public final MenuItem menuItem;

    public MenuActionRunnable(HomeFragment homeFragment, MenuItem menuItem) {
        this.homeFragment = homeFragment;
        this.menuItem = menuItem;
    }

    @Override
    public void run() {
        switch (menuItem.getItemId()) {
            case 2131296334:
                RatingActivity.show(MusicApp.instance);
                break;
            case 2131296340:
                // The transaction comes from the current top fragment, so the new fragment is
                // stacked above whatever is showing, which is not always HomeFragment.
                ExtraTransaction transaction = homeFragment.getTopFragment().extraTransaction();
                NavMenuFragment fragment = new NavMenuFragment();
                transaction.start(fragment, ISupportFragment.STANDARD);
                break;
            case  2131296341:
                try {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, HomeFragment.getActivityForMenu(homeFragment).getString(2131755045));
                    // The format string gets the app name first and the package name second.
                    sharingIntent.putExtra(Intent.EXTRA_TEXT,
                            String.format(homeFragment.hostActivity.getString(2131755335), homeFragment.hostActivity.getString(R.string.app_name), homeFragment.hostActivity.getPackageName()));
                    sharingIntent.setType("text/plain");
                    // A chooser lets the user pick the target app; any Throwable thrown while
                    // building or starting it is caught and ignored.
                    homeFragment.hostActivity.startActivity(Intent.createChooser(sharingIntent, homeFragment.hostActivity.getString(2131755045)));
                } catch (Throwable e) {
                    e.getMessage();
                }
                break;
            case  2131296343:
                MusicUtils.showSleepTimerDialog(HomeFragment.getActivityForToolbar(homeFragment));
                break;
            case  2131296345:
                // Uses the same hostActivity as the other cases, reached through a different
                // accessor and cast to Activity.
                ThemeChooseActivity.start((Activity) HomeFragment.getActivityForCallback(homeFragment));
                break;
            default:
                break;
        }
    }
}

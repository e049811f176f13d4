/*
 * Runs the main screen: a toolbar tied to a navigation drawer, a tab strip over a pager of child
 * fragments, and an options menu whose first item may carry an animated icon. A drawer selection
 * is passed to MenuActionRunnable after a short delay, so the drawer can close first. The fragment
 * registers with the default EventBus when its view is created and unregisters when the view is
 * destroyed. In between, each DataChangedEvent refreshes a count badge on the third tab.
 * SettingsHelper stores the selected page, and the pager reopens on it next time.
 */
package app.ui.list;

import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import app.music.PrefKeys;
import app.music.search.AppConfig;
import app.music.core.event.DataChangedEvent;
import com.music.app.helper.ImageLoader;
import com.music.app.helper.SettingsHelper;
import com.music.app.helper.ViewStyler;
import app.music.provider.MusicUtils;
import app.ui.adapter.MainPagerAdapter;
import async.TaskRunner;
import lib.core.ThemeManager;
import app.util.ThemeUtil;

import com.music.app.helper.PreferenceStore;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.gartanex.downloadmp3.MusicApp;
import com.naman14.timber.RatingActivity;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import widget.badge.view.CountBadge;
import widget.badge.view.CountBadgeView;

public class HomeFragment extends SupportFragment {

    /**
     * Set in onViewCreated; onBackPressed and onResume read it, so they depend on the view having
     * been created.
     */
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public TabLayout tabLayout;
    /**
     * Non-null only while a badge is on screen: updateBadge creates it for a positive count and
     * sets it back to null once the count drops to zero or below.
     */
    public CountBadge badgeView;
    /**
     * Created only when AppConfig is enabled at menu creation and null otherwise, which is why
     * onPause and onResume check it before use.
     */
    public ImageView menuIcon;

    /**
     * This accessor and the two below all return the same hostActivity field; MenuActionRunnable
     * uses them, and they differ only in name.
     */
    public static SupportActivity getActivityForCallback(HomeFragment fragment) {
        return fragment.hostActivity;
    }

    public static SupportActivity getActivityForToolbar(HomeFragment fragment) {
        return fragment.hostActivity;
    }

    public static SupportActivity getActivityForMenu(HomeFragment fragment) {
        return fragment.hostActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister call in onDestroyView.
        EventBus.getDefault().register(this);
        // Inflated with a null parent, so the layout's root layout params are not resolved against
        // the container.
        return inflater.inflate(2131492955, null);
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        Toolbar toolbar = view.findViewById(2131296992);

        // Making the toolbar the activity's action bar is what lets onCreateOptionsMenu place
        // items on it.
        hostActivity.setSupportActionBar(toolbar);
        drawerLayout = view.findViewById(2131296513);
        drawerLayout.setClipToPadding(false);

        // The toggle drives the drawer icon from drawer slide events; syncState then sets its
        // starting state to match whether the drawer is open.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(hostActivity, drawerLayout,
                toolbar, 2131755245, 2131755244);

        drawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        navigationView = view.findViewById(2131296734);
        navigationView.inflateHeaderView(2131493018);
        ColorStateList colorStateList = getResources().getColorStateList(2131099903);
        navigationView.setItemTextColor(colorStateList);
        navigationView.setItemIconTintList(colorStateList);
        ViewStyler.styleMenu(navigationView, 20.0f, 1.0f);
        // The default entry starts checked; onBackPressed checks the same entry again when this
        // fragment is back on top.
        navigationView.getMenu().findItem(2131296326).setChecked(true);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // The item is checked by hand here, and the drawer is closed before its action
                // runs.
                menuItem.setChecked(true);
                drawerLayout.closeDrawers();
                try {
                    // Runs the menu action once the drawer has closed
                    drawerLayout.postDelayed(new MenuActionRunnable(HomeFragment.this, menuItem), 300L);
                } catch (Exception e) {
                    e.getMessage();
                }
                return false;
            }
        });

        // Restores the page index that onPageSelected saves on every change, so the pager reopens
        // on the tab last selected.
        final int page = SettingsHelper.getLastPage();
        ViewPager viewPager = (ViewPager) view.findViewById(2131297028);

        MainPagerAdapter adapter = new MainPagerAdapter(getChildFragmentManager(), 0);
        // The offscreen limit equals the page count, so every page fragment stays alive once
        // created instead of being rebuilt when swiped away.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(page);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                // Position 2 is the third tab, the same tab updateData attaches the badge to, so
                // opening that tab clears the badge.
                SettingsHelper.saveLastPage(position);
                if (position == 2){
                    // With count 0, updateBadge hides and drops an existing badge; if there is
                    // none, the null target makes it return without creating one.
                    updateBadge( 0, null );
                }
            }
        });

        tabLayout = (TabLayout) view.findViewById(2131296942);
        // Tabs are built from the adapter's pages and follow the pager's position.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this flag, the options-menu callbacks below are not called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Depending on AppConfig, item 0 of the inflated menu either gets the animated icon as its
        // action view or is hidden.
        inflater.inflate(2131558400, menu);
        super.onCreateOptionsMenu(menu, inflater);
        if(AppConfig.getInstance().isEnabled()){
            menuIcon = new ImageView(getContext());
            // Converting 16 dp to pixels keeps the right padding the same physical size on every
            // screen density.
            int padding = (int) ThemeUtil.dipToPixels(MusicApp.instance, 16.0f);
            menuIcon.setPadding(0, 0,padding, 0);
            menuIcon.setImageResource(ThemeManager.getInstance().getIconRes());

            menuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Writes -1 under the key PrefKeys returns, then opens ThemeManager's screen
                    // on the host activity.
                    PreferenceStore.preferences.edit().putLong(PrefKeys.get(""), -1L).apply();
                    ThemeManager.getInstance().show(hostActivity);
                }
            });
            // The animation is started here and again in onResume, and stopped in onPause.
            if (menuIcon.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) menuIcon.getDrawable()).start();
            }
            menu.getItem(0).setActionView(menuIcon);
        }else {
            menu.getItem(0).setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Same id as the rating case in MenuActionRunnable, so this toolbar item and that drawer
        // entry open the same screen.
        if (item.getItemId() == 2131296334) {
            RatingActivity.show(MusicApp.instance);
        }
        super.onOptionsItemSelected(item);
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // An open drawer takes the back press and is closed. Otherwise false lets the host handle
        // back, after the default drawer entry is checked again if this fragment is on top.
        if (drawerLayout.isDrawerOpen(8388611)) {
            drawerLayout.closeDrawer(8388611);
            return true;
        } else {
            if (getTopFragment() instanceof HomeFragment) {
                navigationView.setCheckedItem(2131296326);
            }
            return false;
        }
    }

    @Override
    public void onDestroyView() {
        // Ends the subscription made in onCreateView, so events stop once the view is torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the animation on pause matches the restart in onResume.
        if (menuIcon != null && menuIcon.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) menuIcon.getDrawable()).stop();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateData(DataChangedEvent event) {
        // The count is read in the background, the badge on the third tab is set on the main thread
        TaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The count is read off the main thread. Nothing is posted when the count is zero
                // and no badge exists, so the UI is touched only to create, update or remove a
                // badge.
                final int count = PreferenceStore.getNewCount();
                if (count > 0 || badgeView != null) {
                    TaskRunner.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            // The tab strip's first child holds the tab views, and its child 2 is
                            // the third tab, matching position 2 in onPageSelected.
                            updateBadge(count, ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(2));
                        }
                    });

                }
            }
        });
    }

    /**
     * Keeps badgeView in step with count. Example: count 5 with no badge creates one on target
     * showing 5; a later count 0 hides it and resets badgeView to null; count 0 with no badge
     * returns early if target is null. Any Throwable thrown while doing this is caught and
     * dropped.
     */
    public final void updateBadge(int count, View target) {
        try {
            if (badgeView != null) {
                if (count <= 0) {
                    badgeView.hide(true);
                    badgeView = null;
                } else {
                    badgeView.setNumber(count);
                }
            } else {
                if (target == null)
                    return;
                badgeView = new CountBadgeView(getContext()).bindTarget(target);
                badgeView.setTextSize(12.0f, true);
                badgeView.setGravity(8388661);
                badgeView.setBackgroundColor(ContextCompat.getColor(MusicApp.instance, 2131099712));
                badgeView.setTextColor(ContextCompat.getColor(MusicApp.instance, 2131099944));
                badgeView.setNumber(count);
            }
        } catch (Throwable e) {
            e.getMessage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MusicUtils.checkNotNull(hostActivity);
        // The menu entry that MenuActionRunnable maps to ThemeChooseActivity is hidden when
        // AppConfig is disabled or when the stored theme-menu flag is set; either condition is
        // enough.
        if(!AppConfig.getInstance().isEnabled()) {
            navigationView.getMenu().findItem(2131296345).setVisible(false);
        }
        if(PreferenceStore.getFlag(ImageLoader.prefKey(ImageLoader.themeMenuKey))){
            navigationView.getMenu().findItem(2131296345).setVisible(false);
        }
        // Restarts the icon animation that onPause stopped.
        if (menuIcon != null && menuIcon.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) menuIcon.getDrawable()).start();
        }
    }

}

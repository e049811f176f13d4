/*
 * Supplies the three pages of a ViewPager: RecentFragment, DownloadedFragment and
 * PlaylistFragment, in that order, with titles from string resources.
 */
package app.ui.adapter;

import androidx.fragment.app.Fragment;

import app.ui.list.DownloadedFragment;
import app.ui.list.PlaylistFragment;
import app.ui.list.RecentFragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.gartanex.downloadmp3.MusicApp;

import java.util.ArrayList;

public class MainPagerAdapter extends FragmentPagerAdapter {
    /**
     * Filled when the class is first loaded, so MusicApp.instance must already be set by then.
     */
    public static final String[] titles = {MusicApp.instance.getString(2131755343), MusicApp.instance.getString(2131755321), MusicApp.instance.getString(2131755290)};

    public ArrayList<Fragment> fragments = new ArrayList<>();

    public MainPagerAdapter(FragmentManager fm, int behavior) {
        super(fm, behavior);

        // Fragments are created once per adapter; getItem returns these same instances.
        fragments.add(new RecentFragment());
        fragments.add(new DownloadedFragment());
        fragments.add(new PlaylistFragment());
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles[i] labels fragments.get(i); both hold three entries, so valid positions are 0 to
        // 2.
        return titles[position];
    }
}

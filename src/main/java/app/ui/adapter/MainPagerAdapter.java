package app.ui.adapter;

import androidx.fragment.app.Fragment;

import app.ui.list.DownloadedFragment;
import app.ui.list.PlaylistFragment;
import app.ui.list.RecentFragment;

import b.m.a.h_2;
import b.m.a.k;

import com.gartanex.downloadmp3.MusicApp;

import java.util.ArrayList;

/**
 * Three fixed pages; titles must stay in the same order as the fragments list.
 */
public class MainPagerAdapter extends k {
    /**
     * Built once when the class loads, so MusicApp.instance must already be set then.
     */
    public static final String[] titles = {MusicApp.instance.getString(2131755343), MusicApp.instance.getString(2131755321), MusicApp.instance.getString(2131755290)};

    public ArrayList<Fragment> fragments = new ArrayList<>();

    public MainPagerAdapter(h_2 fm, int behavior) {
        super(fm, behavior);

        fragments.add(new RecentFragment());
        fragments.add(new DownloadedFragment());
        fragments.add(new PlaylistFragment());
    }

    @Override
    public Fragment b(int position) {
        return fragments.get(position);
    }

    @Override
    public int a() {
        return fragments.size();
    }

    @Override
    public CharSequence a(int position) {
        return titles[position];
    }
}

package com.gartanex.downloadmp3.ui.activitys;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import app.ui.list.HomeFragment;

import com.gartanex.downloadmp3.R;
import com.gartanex.downloadmp3.ui.widget.MiniPlayerLayout;
import com.music.app.event.ThemeChangedEvent;
import com.music.app.helper.ViewStyler;

import me.yokeyword.fragmentation.SupportActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen: HomeFragment is its root page and the pages opened from it go on top; the mini
 * player sits under them; the toolbar's search action opens SearchActivity. Its background is the
 * chosen theme's and follows a theme change.
 */
public class MainActivity extends SupportActivity {

    public MiniPlayerLayout miniPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewStyler.applyBackground(getWindow().getDecorView(), 20, 1.0f);
        setContentView(R.layout.activity_main);
        miniPlayer = findViewById(R.id.main_mini_player);
        if (findFragment(HomeFragment.class) == null) {
            loadRootFragment(R.id.main_container, new HomeFragment());
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_home_search) {
            SearchActivity.start(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeChanged(ThemeChangedEvent event) {
        ViewStyler.applyBackground(getWindow().getDecorView(), 20, 1.0f);
    }
}

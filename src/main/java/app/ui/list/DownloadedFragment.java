package app.ui.list;

import android.os.Bundle;
import android.view.View;

import app.music.core.event.DataChangedEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home page 1: the downloaded songs (the Downloaded table, the list of type 5), refreshed when the
 * downloads change. The pager's tabs stand in for the list's own toolbar.
 */
public class DownloadedFragment extends SongListFragment {

    public DownloadedFragment() {
        Bundle args = new Bundle();
        args.putInt("type", 5);
        setArguments(args);
    }

    @Override
    public boolean isToolbarEnabled() {
        return false;
    }

    @Override
    public void initViews(View root) {
        super.initViews(root);
        root.findViewById(2131296992).setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadsChanged(DataChangedEvent event) {
        restartLoader(9);
    }
}

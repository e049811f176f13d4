package app.ui.list;

import android.os.Bundle;
import android.view.View;

/**
 * Home page 0: the recently played songs (the recently table, the list of type 2). It reloads on
 * SongsChangedEvent like every song list, and a song starting to play posts one of those. The
 * pager's tabs stand in for the list's own toolbar.
 */
public class RecentFragment extends SongListFragment {

    public RecentFragment() {
        Bundle args = new Bundle();
        args.putInt("type", 2);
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
}

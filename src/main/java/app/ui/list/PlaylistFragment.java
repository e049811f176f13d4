/*
 * Lists playlists with pull-to-refresh, a button that opens CreatePlaylistDialog, and a native ad
 * slot. Data comes from loader 6 through loadCallback. Each load clears and refills playlistItems,
 * the same list the adapter holds, then notifies the adapter. firstLoad lets the fall-down layout
 * animation run only on the first load and after each swipe refresh. A DataChangedEvent restarts
 * the same loader.
 */
package app.ui.list;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.core.content.ContextCompat;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ads.AdManager;
import ads.MoPubNativeHelper;
import ads.context.AppContext;

import app.music.search.AppConfig;
import app.music.core.event.DataChangedEvent;
import app.model.Playlist;
import app.ui.adapter.PlaylistAdapter;
import app.music.core.ui.base.BaseSongFragment;
import app.song.dialog.CreatePlaylistDialog;

import com.facebook.ads.NativeAdLayout;
import com.gartanex.downloadmp3.MusicApp;
import com.gartanex.downloadmp3.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlaylistFragment extends BaseSongFragment {

    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * The same list instance is passed to PlaylistAdapter and is cleared and refilled rather than
     * replaced, so the adapter sees new data without being swapped.
     */
    public List<Playlist> playlistItems = new ArrayList<>();
    public NativeAdLayout adLayout;
    /**
     * True until the first load completes, and set back to true by a swipe refresh, so only those
     * loads replay the layout animation.
     */
    public boolean firstLoad = true;

    @Override
    public int getLayoutId() {
        return 2131493043;
    }

    @Override
    public void initViews(View root) {
        root.findViewById(2131296466).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreatePlaylistDialog dialog = new CreatePlaylistDialog();
                // An empty arguments bundle is attached before the dialog is shown.
                dialog.setArguments(new Bundle());
                dialog.show(getChildFragmentManager(), "CREATE_PLAYLIST");
            }
        });
        adLayout = root.findViewById(2131296350);
        recyclerView = root.findViewById(2131296544);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(MusicApp.instance));
        PlaylistAdapter adapter = new PlaylistAdapter(getContext(), 2131493039, playlistItems);
        recyclerView.setAdapter(adapter);
        swipeRefresh = root.findViewById(2131296939);
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(MusicApp.instance, 2131099712));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Setting the flag before the restart makes the refreshed result animate like the
                // first load.
                firstLoad = true;
                restartLoader(6);
            }
        });
        // The spinner shows at once and is turned off by StopRefreshRunnable after a load
        // finishes.
        swipeRefresh.setRefreshing(true);

        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(MusicApp.instance, R.anim.layout_fall_down);
        recyclerView.setLayoutAnimation(animation);

        // onRefresh and updateData also use id 6, so all three restart this same loader with this
        // callback.
        initLoader(6, loadCallback);
    }

    /**
     * Supplies no projection, selection or sort order; all result handling happens in
     * onLoadFinished.
     */
    public BaseLoaderCallback<List<Playlist>> loadCallback = new BaseLoaderCallback() {
        @Override
        public String[] getProjection() {
            return null;
        }

        @Override
        public String getSelection() {
            return null;
        }

        @Override
        public String getSortOrder() {
            return null;
        }

        @Override
        public String getPlaylistIdArg() {
            return "";
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }

        @SuppressWarnings("unchecked")
        @Override
        public void onLoadFinished(Loader loader, Object playlistItems) {
            List<Playlist> playlistItems1 = (List<Playlist>) playlistItems;
            // The spinner is stopped 100 ms later after every finished load, even when the
            // fragment is detached or the result is null.
            swipeRefresh.postDelayed(new StopRefreshRunnable(PlaylistFragment.this), 100L);
            // The isAdded check stops views from being updated after the fragment has left its
            // activity.
            if ((PlaylistFragment.this.isAdded()) && (playlistItems1 != null)) {
                PlaylistFragment.this.playlistItems.clear();
                PlaylistFragment.this.playlistItems.addAll(playlistItems1);
                recyclerView.getAdapter().notifyDataSetChanged();
                if(firstLoad){
                    firstLoad = false;
                    recyclerView.scheduleLayoutAnimation();
                }
                // Ad views are tried in order: AdManager's banner, then MoPubNativeHelper's
                // secondary view, then AppContext's view, but only when AppConfig is enabled. The
                // first non-null view replaces the slot's contents; if all three are null, the
                // slot is left as it was.
                View adView = AdManager.getNativeBannerView(MusicApp.instance);
                if (adView == null) {
                    adView = MoPubNativeHelper.buildSecondaryNativeAdView();
                }
                if (adView == null && AppConfig.getInstance().isEnabled()) {
                    adView = AppContext.buildAdView(MusicApp.instance);
                }
                if (adView != null) {
                    adLayout.setVisibility(View.VISIBLE);
                    adLayout.removeAllViews();
                    adLayout.addView(adView);
                }
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateData(DataChangedEvent event) {
        restartLoader(6);
    }

}

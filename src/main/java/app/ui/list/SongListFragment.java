/*
 * Shows one list of songs, chosen by the "type" argument, under a toolbar whose back arrow pops
 * the fragment. initViews maps each type to a loader id and a SongListCallback, and updateData
 * restarts that same id on each SongsChangedEvent. Each finished load refills the songs list. For
 * lists longer than four songs, it also places an ad header at position 2 in the HeaderAdapter
 * that wraps SongAdapter. Each row gets SongClickListener on its menu button and
 * SongMvClickListener on the whole row.
 */
package app.ui.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdManager;
import ads.MoPubNativeHelper;
import ads.context.AppContext;

import app.music.core.event.SongsChangedEvent;
import com.music.app.helper.ImageLoader;
import com.music.app.helper.SettingsHelper;
import app.ui.adapter.HeaderAdapter;
import app.music.core.ui.base.BaseSongFragment;
import app.recycler.base.adapter.SimpleListAdapter;
import app.recycler.base.adapter.holder.ListViewHolder;

import com.facebook.ads.NativeAd;
import com.lzx.musiclibs.provider.SongInfo;
import com.gartanex.downloadmp3.MusicApp;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.gartanex.downloadmp3.R;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SongListFragment extends BaseSongFragment {

    /**
     * Read from the "type" argument in initViews; SongClickListener also reads it to pick the menu
     * flags.
     */
    public int listType;
    public RecyclerView songRecycler;
    public HeaderAdapter songAdapter;
    /**
     * Given to SongAdapter when it is built, and refilled in place on each load.
     */
    public ArrayList<SongInfo> songs = new ArrayList<>();
    /**
     * Set only for types 4 and 6; SongClickListener passes it to the song menu for those types.
     */
    public String playlistId;

    public static SupportActivity getHostActivity(SongListFragment fragment) {
        return fragment.hostActivity;
    }

    @Override
    public boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return 2131493042;
    }

    @Override
    public void initViews(View root) {
        Toolbar toolbar = root.findViewById(2131296992);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        toolbar.setTitle(getArguments().getString("name"));
        songRecycler = root.findViewById(2131296544);
        songRecycler.setLayoutManager(new LinearLayoutManager(MusicApp.instance));
        songRecycler.setHasFixedSize(true);
        // The row adapter is wrapped in a HeaderAdapter. The recycler holds the wrapper, and
        // onLoadFinished adds headers to it.
        SongAdapter songAdapter = new SongAdapter(hostActivity,2131493059,songs );
        this.songAdapter = new HeaderAdapter(songAdapter);
        songRecycler.setAdapter(this.songAdapter);
        TextView recentText = root.findViewById(2131296780);
        // Type 2 uses loader 7, 3 uses 8, 4 uses 4 with a playlist id, 5 uses 9 and shows
        // recentText, 6 uses 12 with a playlist id, and 7 uses 1. Any other type starts no loader.
        listType = getArguments().getInt("type");
        if(listType == 2){
            initLoader(7, new SongListCallback(2));
        }else if(listType == 3){
            initLoader(8, new SongListCallback(3));
        }else if(listType == 4){
            playlistId = getArguments().getString("playlistid");
            initLoader(4, new SongListCallback(4,playlistId));
        }else if(listType == 5){
            recentText.setVisibility(View.VISIBLE);
            recentText.setText(SettingsHelper.getRecentText());
            initLoader(9, new SongListCallback(5));
        }else if(listType == 6){
            playlistId = getArguments().getString("playlistid");
            initLoader(12, new SongListCallback(6,playlistId));
        }else if(listType == 7){
            initLoader(1, new SongListCallback(1));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateData(SongsChangedEvent event) {
        // Must mirror the mapping in initViews; a type added there needs a matching restart here.
        if(listType == 2){
            restartLoader(7);
        }
        else if(listType == 3){
            restartLoader(8);
        }else if(listType == 4){
            restartLoader(4);
        }else if(listType == 5){
            restartLoader(9);
        }else if(listType == 6){
            restartLoader(12);
        }else if(listType == 7){
            restartLoader(1);
        }
    }

    public class SongListCallback extends BaseLoaderCallback {

        /**
         * Returned by getPlaylistIdArg; it stays null when the one-argument constructor is used.
         */
        public String playlistId;

        public SongListCallback(int type) {
            super();
        }

        public SongListCallback(int type, String playlistId) {
            super();
            this.playlistId = playlistId;
        }

        @Override
        public String getPlaylistIdArg() {
            return playlistId;
        }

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
        public void onLoaderReset(Loader loader) {

        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            List<SongInfo> songs = (List<SongInfo>) data;
            // A null result, or one that arrives after the fragment is detached, is ignored.
            if (isAdded() && songs != null) {
                SongListFragment.this.songs.clear();
                SongListFragment.this.songs.addAll(songs);

                NativeAd nativeAd = AdManager.getNativeAd();
                // Headers are cleared on every load, so an earlier ad does not stay once the list
                // shrinks. Example: 5 songs get an ad at position 2; a reload with 3 songs shows
                // none.
                SongListFragment.this.songAdapter.clearHeaders();
                // The ad is shown as a header at position 2 once the list is long enough
                if (nativeAd != null && songs.size() > 4) {
                    HeaderAdapter headerAdapter = SongListFragment.this.songAdapter;
                    HeaderAdapter.Header header = new HeaderAdapter.Header(AdManager.createNativeAdView(getActivity(), nativeAd), 2);
                    headerAdapter.headers.put(2, header);
                } else if (songs.size() > 4) {
                    View nativeAdView = MoPubNativeHelper.buildNativeAdView(MusicApp.instance);
                    if (nativeAdView == null) {
                        nativeAdView = AppContext.buildAdView(MusicApp.instance);
                    }
                    if (nativeAdView != null) {
                        HeaderAdapter headerAdapter2 = SongListFragment.this.songAdapter;
                        HeaderAdapter.Header header2 = new HeaderAdapter.Header(nativeAdView, 2);
                        headerAdapter2.headers.put(2, header2);
                    }
                }
                // One full notify covers both the new songs and any header change.
                songRecycler.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Binds song rows and gives fast-scroll section labels. listFragment lets the click listeners
     * reach the owning fragment's type, playlist id and host activity.
     */
    public class SongAdapter extends SimpleListAdapter implements FastScrollRecyclerView.SectionedAdapter {

        final SongListFragment listFragment = SongListFragment.this;

       public SongAdapter(Context context, int layoutId, List<SongInfo> list) {
            super(context, layoutId, list);
        }

        @Override
        public void bind(ListViewHolder holder, Object item, int position) {
            SongInfo song = (SongInfo) item;
            TextView title = (TextView) holder.getView(R.id.title);
            title.setText(song.r());
            TextView artist = (TextView) holder.getView(2131296373);
            artist.setText(song.h());
            // Uses song.p() as the image source when it is non-empty, and otherwise the URL
            // ImageLoader.coverUrl builds from song.e(); both share the same placeholder.
            if(!TextUtils.isEmpty(song.p())) {
                ImageLoader.load(song.p(), (ImageView) holder.getView(2131296896), 2131230899);
            }else {
                ImageLoader.load(ImageLoader.coverUrl(song.e()), (ImageView) holder.getView(2131296896), 2131230899);
            }
            // New listeners are set on each bind, so a recycled row always acts on the song it now
            // shows.
            holder.getView(2131296679).setOnClickListener(new SongClickListener(SongAdapter.this, song));
            holder.itemView.setOnClickListener(new SongMvClickListener(SongAdapter.this, song));
        }

        @Override
        public String getSectionName(int position) {
            // The section label is the first character of r(), the same value shown as the title.
            return ((SongInfo) items.get(position)).r().substring(0, 1);
        }
    }
}

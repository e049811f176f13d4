package com.music.app.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.music.PrefKeys;
import app.music.search.SongFetcher;
import app.recycler.base.adapter.SimpleListAdapter;
import app.recycler.base.adapter.holder.ListViewHolder;
import app.song.dialog.SongOptionsSheet;

import com.async.task.BackgroundTask;
import com.async.task.TaskExecutor;
import com.gartanex.downloadmp3.R;
import com.gartanex.downloadmp3.ui.activitys.SearchActivity;
import com.lzx.musiclibs.provider.SongInfo;
import com.music.app.helper.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * The search screen's results: search(query) asks SongFetcher for the query's first page of songs
 * in the background and lists them; when the last row comes into view the next page is asked for
 * and appended, while there is one. Tapping a row opens the song's options sheet. The query the
 * screen opened with comes in the arguments and is searched once the list exists.
 */
public class SearchResultFragment extends SupportFragment {

    public RecyclerView resultList;
    public View progressBar;
    public TextView emptyText;
    public ArrayList<SongInfo> songs = new ArrayList<>();
    public String query;
    public boolean loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_result, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById(R.id.search_progress);
        emptyText = view.findViewById(R.id.search_empty);
        resultList = view.findViewById(R.id.search_result_list);
        resultList.setLayoutManager(new LinearLayoutManager(getContext()));
        resultList.setAdapter(new ResultAdapter());
        // A recreated screen finds this fragment kept: it becomes the screen's again, and the query
        // submitted last (the one the screen saved) is searched instead of the opening one.
        SearchActivity activity = (SearchActivity) getActivity();
        activity.searchFragment = this;
        String initial = savedInstanceState != null ? activity.getQuery()
                : getArguments() == null ? null : getArguments().getString(PrefKeys.decode("AhEDAR0="));
        if (!TextUtils.isEmpty(initial)) {
            search(initial);
        }
    }

    /** Starts a new search, from its first page; a result that comes back for an older query is dropped. */
    public void search(final String query) {
        this.query = query;
        SongFetcher.searchSession = null;
        progressBar.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        fetch(query, true);
    }

    /** Asks for the query's next page while there is one (SongFetcher keeps where the last ended). */
    public void loadMore() {
        if (!loading && SongFetcher.searchSession != null) {
            fetch(query, false);
        }
    }

    public void fetch(final String query, final boolean firstPage) {
        loading = true;
        TaskExecutor.execute(new BackgroundTask<List<SongInfo>>() {
            @Override
            public List<SongInfo> doInBackground() {
                return SongFetcher.searchSongsPage(query);
            }

            @Override
            public void onPostExecute(List<SongInfo> result) {
                if (!isAdded() || !query.equals(SearchResultFragment.this.query)) {
                    return;
                }
                loading = false;
                if (firstPage) {
                    songs.clear();
                }
                if (result != null) {
                    songs.addAll(result);
                }
                // A failed next page changes nothing, so it is asked for again only when the end shows again.
                if (firstPage || result != null && !result.isEmpty()) {
                    resultList.getAdapter().notifyDataSetChanged();
                }
                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(songs.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    public class ResultAdapter extends SimpleListAdapter<SongInfo> {

        public ResultAdapter() {
            super(getContext(), R.layout.item_search_result, songs);
        }

        @Override
        public void bind(ListViewHolder holder, final SongInfo song, int position) {
            ((TextView) holder.getView(R.id.search_title)).setText(song.r());
            ((TextView) holder.getView(R.id.search_artist)).setText(song.getUploader());
            ImageLoader.load(song.p(), (ImageView) holder.getView(R.id.search_cover), 2131230899);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SongOptionsSheet.newInstance(new ArrayList<>(songs), song, 0).showSheet(getParentFragmentManager());
                }
            });
            if (position == songs.size() - 1) {
                loadMore();
            }
        }
    }
}

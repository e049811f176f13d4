/*
 * Merges header views into another RecyclerView adapter's list. Each Header stores its view and
 * the adapter position it occupies, and is keyed in headers by the view type it reports. Positions
 * are mapped by counting headers that sit before them, so the wrapped adapter sees only its own
 * indices. Data observers are registered on both adapters, so change notifications from the
 * wrapped adapter reach the RecyclerView. Every method except getItemCount expects wrappedAdapter
 * to be non-null.
 */
package app.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.SongListFragment;

import androidx.collection.SparseArrayCompat;

import app.recycler.base.adapter.holder.ListViewHolder;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

// Wraps another adapter and shows header views at fixed positions
public class HeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FastScrollRecyclerView.SectionedAdapter {
    public RecyclerView.Adapter wrappedAdapter;
    /**
     * Maps view type to Header. A wrapped view type equal to a header key would be built as that
     * header, so keys must not overlap the wrapped types.
     */
    public SparseArrayCompat<Header> headers = new SparseArrayCompat<Header>(10);

    public HeaderAdapter(RecyclerView.Adapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header view types get a holder around the header's existing view; any other type is
        // built by the wrapped adapter.
        if (headers.get(viewType, null) != null)
            return new ListViewHolder(parent.getContext(), headers.get(viewType, null).view);
        else
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows need no binding since their view is already built. For headers at positions
        // 0 and 3, position 5 has 2 headers before it and binds wrapped item 3.
        if (headerPositionForId(position) == -1) {
            int headerCount = countHeadersBefore(position);
            try {
                wrappedAdapter.onBindViewHolder(holder, (position - headerCount));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        if (wrappedAdapter != null) {
            int count = wrappedAdapter.getItemCount();
            // The total is the wrapped items plus every entry in headers.
            return count + headers.size();
        } else {
            return headers.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        int headerId = headerPositionForId(position);
        // A position with no header returns the wrapped type at the shifted index, or 0 if that
        // lookup throws.
        if (headerId == -1) {
            int headerCount = countHeadersBefore(position);
            try {
                return wrappedAdapter.getItemViewType(position - headerCount);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        } else {
            return headerId;
        }
    }

    // Returns the view type key of the header placed at this position, or -1
    public final int headerPositionForId(int id) {
        // Callers pass an adapter position as id; it is compared with each Header.id, and the
        // header's key is returned.
        for (int i = 0; i < headers.size(); i++) {
            Header h = headers.valueAt(i);
            if (h != null) {
                if (h.id == id)
                    return headers.keyAt(i);
            }
        }
        return -1;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        wrappedAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Recycling is reported to the wrapped adapter before the base class.
        wrappedAdapter.onViewRecycled(holder);
        super.onViewRecycled(holder);
    }

    @Override
    public String getSectionName(int position) {
        try {
            if (wrappedAdapter instanceof SongListFragment.SongAdapter) {
                return ((SongListFragment.SongAdapter) wrappedAdapter).getSectionName(position);
            }
        } catch (Throwable e) {
            e.getMessage();
        }
        return "";
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        wrappedAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // Registering on both adapters lets notify calls from either one update the RecyclerView.
        super.registerAdapterDataObserver(observer);
        wrappedAdapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        wrappedAdapter.unregisterAdapterDataObserver(observer);
    }

    public int countHeadersBefore(int position) {
        int count = 0;
        for (int i = 0; i < headers.size(); i++) {
            Header h = headers.valueAt(i);
            if (h != null) {
                // Headers whose position is below the given one are counted, e.g. headers at 0 and
                // 3 give 1 for position 2 and 2 for position 5.
                if (h.id < position)
                    count++;
            }
        }
        return count;
    }

    public void clearHeaders() {
        headers.clear();
    }

    /**
     * id is the adapter position the header occupies, not its view type.
     */
    public static class Header {
        public View view;
        public int id;

        public Header(View view, int id) {
            this.view = view;
            this.id = id;
        }
    }

}

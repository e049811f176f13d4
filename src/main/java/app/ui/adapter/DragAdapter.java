/*
 * Binds the queue list to rows and keeps the marked row and tap handling in step with it. songs is
 * the list SongDragCallback reorders in place, and it also moves selectedPosition during a drag.
 * Rows are built from itemLayout. Each bind sets the text, the selection and three listeners, and
 * taps report the row's position at the moment of the tap.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.view.SongDragCallback;

import com.gartanex.downloadmp3.R;
import com.lzx.musiclibs.provider.SongInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's queue: one itemLayout row per song, the playing one (selectedPosition) marked as
 * selected. Touching a row's handle starts a drag through touchHelper; tapping the row or its more
 * button goes to onItemClickListener.
 */
public class DragAdapter extends RecyclerView.Adapter<DragAdapter.Holder> {

    /** What a tap on a queue row does. */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onMoreClick(View view, int position);
    }

    public Context context;
    public SongDragCallback.DropListener<List<SongInfo>> touchHelper;
    /**
     * Inflated as given in onCreateViewHolder, so it needs setting before the first rows are
     * created.
     */
    public int itemLayout;
    public List<SongInfo> songs = new ArrayList<>();
    /**
     * -1 matches no adapter position, so no row is marked.
     */
    public int selectedPosition = -1;
    public OnItemClickListener onItemClickListener;

    public DragAdapter(Context context, SongDragCallback.DropListener<List<SongInfo>> touchHelper) {
        this.context = context;
        this.touchHelper = touchHelper;
    }

    /**
     * Keeps the caller's list object rather than a copy, so drag swaps reorder that same list;
     * notifyDataSetChanged rebinds every row.
     */
    public void setSongs(List<SongInfo> songs) {
        this.songs = songs;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(itemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        SongInfo song = songs.get(position);
        holder.title.setText(song.r());
        holder.artist.setText(song.h());
        // Set on each bind, because a recycled holder would otherwise keep the highlight of the
        // row it showed before.
        holder.itemView.setSelected(position == selectedPosition);
        // A fresh listener per bind, given this holder, so it works on the row currently bound to
        // it.
        holder.dragHandle.setOnTouchListener(new FastScrollTouchListener(this, holder));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // getAdapterPosition is read at tap time, so after a drag move the tap reports
                    // the row's current place; it is -1 (NO_POSITION) for a row being removed.
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onMoreClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView artist;
        public View dragHandle;
        public View moreButton;

        public Holder(View itemView) {
            // The four views are looked up once per holder and reused on every bind.
            super(itemView);
            title = itemView.findViewById(R.id.title);
            artist = itemView.findViewById(R.id.artist);
            dragHandle = itemView.findViewById(R.id.drag_handle);
            moreButton = itemView.findViewById(R.id.more_button);
        }
    }
}

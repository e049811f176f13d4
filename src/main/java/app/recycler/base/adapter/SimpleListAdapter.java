package app.recycler.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.recycler.base.adapter.holder.ListViewHolder;

import java.util.List;

/**
 * One row layout for every item. The adapter keeps the very list it is given, so a caller that
 * changes that list and then calls notifyDataSetChanged sees the change.
 */
public abstract class SimpleListAdapter<T> extends RecyclerView.Adapter<ListViewHolder> {

    public Context context;
    public int layoutId;
    public List<T> items;

    public SimpleListAdapter(Context context, int layoutId, List<T> items) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
    }

    /** Fills one row's views from its item. */
    public abstract void bind(ListViewHolder holder, T item, int position);

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ListViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {
        bind(holder, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

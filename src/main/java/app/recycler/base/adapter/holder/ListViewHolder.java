package app.recycler.base.adapter.holder;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder that looks each child view up once and keeps it by id.
 */
public class ListViewHolder extends RecyclerView.ViewHolder {

    public Context context;
    public SparseArray<View> views = new SparseArray<>();

    public ListViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}

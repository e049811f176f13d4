package app.ui.view;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.DragAdapter;

import java.util.Collections;

/**
 * Drag to reorder for the player's queue: rows move up and down, nothing swipes. Each step swaps
 * the adapter's songs; when the row is let go the whole reordered list goes to the adapter's
 * DropListener, which hands it to the player.
 */
public class SongDragCallback extends ItemTouchHelper.Callback {

    /**
     * What the queue's owner does with a drag: start it for a row's handle, and take the new order
     * when it ends.
     */
    public interface DropListener<T> {
        void onStartDrag(RecyclerView.ViewHolder holder);

        void onDragEnd(T items);
    }

    public final DragAdapter adapter;
    public boolean moved;

    public SongDragCallback(DragAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    /** Drags start from the row's handle (DragAdapter), not from a long press. */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {
        int from = source.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (from < 0 || to < 0 || from >= adapter.songs.size() || to >= adapter.songs.size()) {
            return false;
        }
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(adapter.songs, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(adapter.songs, i, i - 1);
            }
        }
        // The highlighted row follows the song it marks.
        if (adapter.selectedPosition == from) {
            adapter.selectedPosition = to;
        } else if (from < adapter.selectedPosition && adapter.selectedPosition <= to) {
            adapter.selectedPosition--;
        } else if (to <= adapter.selectedPosition && adapter.selectedPosition < from) {
            adapter.selectedPosition++;
        }
        adapter.notifyItemMoved(from, to);
        moved = true;
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (moved) {
            moved = false;
            if (adapter.touchHelper != null) {
                adapter.touchHelper.onDragEnd(adapter.songs);
            }
        }
    }
}

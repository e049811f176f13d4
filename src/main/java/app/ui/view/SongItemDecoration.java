/*
 * Reserves one pixel under each qualifying row and then paints a translucent line into that space.
 * hasDivider decides this in the same way for both steps, so the space and the line always match.
 */
package app.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A one-pixel divider under each queue row, starting leftInset dp from the left edge so it begins
 * after the row's cover. The last row gets one only when includeLast is set.
 */
public class SongItemDecoration extends RecyclerView.ItemDecoration {

    public final Paint paint = new Paint();
    public final int leftInsetPx;
    public final boolean includeLast;
    public final int dividerHeight = 1;

    public SongItemDecoration(Context context, int leftInset, boolean includeLast) {
        // dp to px rounded to nearest, e.g. leftInset 10 at density 2.75 gives 27.5 + 0.5 = 28.
        this.leftInsetPx = (int) (leftInset * context.getResources().getDisplayMetrics().density + 0.5f);
        this.includeLast = includeLast;
        // ARGB with low alpha on white, giving a faint light line.
        paint.setColor(0x1FFFFFFF);
    }

    public final boolean hasDivider(View child, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(child);
        // A child with no adapter position, such as one being removed, gets no space and no line.
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        // Without includeLast, 5 items give dividers to positions 0 to 3, not 4.
        return includeLast || position < state.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Pushes the next row down by dividerHeight, so the line is drawn into this gap rather
        // than over a row.
        outRect.set(0, 0, 0, hasDivider(view, parent, state) ? dividerHeight : 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + leftInsetPx;
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent, state)) {
                continue;
            }
            // Adding translationY keeps the line attached to its row while the row is animated or
            // dragged.
            int top = child.getBottom() + (int) child.getTranslationY();
            canvas.drawRect(left, top, right, top + dividerHeight, paint);
        }
    }
}

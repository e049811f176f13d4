/*
 * Touch listener that starts a drag of its row through the owner adapter's touchHelper as soon as
 * a finger goes down on the view.
 */
package app.ui.adapter;

import android.view.MotionEvent;
import android.view.View;

public class FastScrollTouchListener implements View.OnTouchListener {

    public final DragAdapter.Holder handler;
    public final DragAdapter owner;

    public FastScrollTouchListener(DragAdapter owner, DragAdapter.Holder handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                owner.touchHelper.onStartDrag(handler);
                break;
        }
        // Returning false leaves the event unconsumed, so the view's other touch handling still
        // runs.
        return false;
    }

}

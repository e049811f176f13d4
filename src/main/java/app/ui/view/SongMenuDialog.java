package app.ui.view;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.gartanex.downloadmp3.R;

/**
 * A song menu anchored to the view it is shown from, with the items of the queue rows' menu. A tap
 * on an item or outside closes it, and the MenuListener hears that.
 */
public class SongMenuDialog {

    /** Told when the menu closes, by a tap on an item or outside it. */
    public interface MenuListener {
        void onDismiss();
    }

    public final Context context;
    public MenuListener mListener;
    public PopupMenu popupMenu;

    public SongMenuDialog(Context context) {
        this.context = context;
    }

    public static SongMenuDialog create(Context context) {
        return new SongMenuDialog(context);
    }

    public void setmListener(MenuListener listener) {
        this.mListener = listener;
    }

    public void show(View anchor) {
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
        popupMenu = new PopupMenu(context, anchor);
        popupMenu.getMenuInflater().inflate(R.menu.browse_song_select_options, popupMenu.getMenu());
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                popupMenu = null;
                if (mListener != null) {
                    mListener.onDismiss();
                }
            }
        });
        popupMenu.show();
    }
}

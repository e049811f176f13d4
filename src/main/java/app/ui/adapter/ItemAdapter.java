/*
 * Adapter for a spinner-style list of streams, where each row shows a format name and a detail
 * line. Items that are neither type are left with whatever text the reused row view already held.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartanex.downloadmp3.R;

import org.schabi.newpipe.extractor.stream.AudioStream;
import org.schabi.newpipe.extractor.stream.VideoStream;

import java.util.ArrayList;

/**
 * Lists AudioStream items as name plus bitrate, and VideoStream items as name plus resolution.
 */
public class ItemAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<Object> items;
    /**
     * Holds the subtitle view of the row bound most recently, replaced on every getView call.
     */
    public TextView subtitleView;

    public ItemAdapter(Context context, ArrayList<Object> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The position doubles as the id, so ids are not stable if items change.
        return index;
    }

    @Override
    public View getDropDownView(int position, View cv, ViewGroup parent) {
        // Passing null instead of cv makes getView inflate a new row for each drop-down entry.
        return super.getDropDownView(position, null, parent);
    }

    @Override
    public View getView(int index, View cv, ViewGroup parent) {
        if (cv == null)
            cv = LayoutInflater.from(context).inflate(2131492940, null);

        TextView titleView = cv.findViewById(R.id.titleView);
        subtitleView = cv.findViewById(R.id.subtitle_view);
        Object item = items.get(index);
        if (item instanceof AudioStream) {
            AudioStream a = (AudioStream) item;
            titleView.setText(a.getFormat().name);
            // The bitrate is shown with a unit suffix, e.g. 128 becomes "128kbps".
            subtitleView.setText(a.average_bitrate + "kbps");
        } else if (item instanceof VideoStream) {
            VideoStream s = (VideoStream) item;
            titleView.setText(s.getFormat().name);
            subtitleView.setText(s.resolution);
        }
        return cv;
    }
}

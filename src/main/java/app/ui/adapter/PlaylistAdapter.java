/*
 * Binds Playlist items into list rows through SimpleListAdapter. Each row gets an icon chosen by
 * the playlist's type code, the name, a song count, an artwork image taken from the first song
 * when there is one, a flag view that follows playlist.selected, and click listeners for the row
 * and its options button.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.Playlist;
import com.music.app.helper.ImageLoader;

import app.recycler.base.adapter.SimpleListAdapter;
import app.recycler.base.adapter.holder.ListViewHolder;

import com.lzx.musiclibs.provider.SongInfo;
import com.gartanex.downloadmp3.MusicApp;
import com.gartanex.downloadmp3.R;

import java.util.List;

public class PlaylistAdapter extends SimpleListAdapter {

    public PlaylistAdapter(Context context, int layoutId, List result) {
        super(context, layoutId, result);
    }

    @Override
    public void bind(ListViewHolder holder, Object o, int position) {

        Playlist playlist = (Playlist) o;
        ImageView icon = (ImageView) holder.getView(R.id.icon);
        // Only types 2 to 7 set an icon; any other type keeps the image the reused row already
        // had.
        if (playlist.type == 5) {
            icon.setImageResource(2131231000);
        } else if (playlist.type == 3) {
            icon.setImageResource(2131230998);
        } else if (playlist.type == 4 || playlist.type == 6) {
            icon.setImageResource(2131231031);
        } else if (playlist.type == 2) {
            icon.setImageResource(2131230984);
        } else if (playlist.type == 7) {
            icon.setImageResource(2131231020);
        }

        TextView titleView = (TextView) holder.getView(R.id.title);
        titleView.setText(playlist.name);

        TextView numView = (TextView) holder.getView(com.gartanex.downloadmp3.R.id.subText);

        // New listeners are created on every bind, so each one refers to the playlist currently in
        // the row.
        holder.getView(com.gartanex.downloadmp3.R.id.optionImageButton).setOnClickListener(new PlaylistOptionsClickListener(this, playlist));

        // The newView indicator mirrors the selected flag, which PlaylistClickListener clears for
        // type 5.
        if (playlist.selected) {
            holder.getView(com.gartanex.downloadmp3.R.id.newView).setVisibility(View.VISIBLE);
        } else {
            holder.getView(com.gartanex.downloadmp3.R.id.newView).setVisibility(View.GONE);
        }

        ImageView imageView = (ImageView) holder.getView(com.gartanex.downloadmp3.R.id.artwork);

        List<SongInfo> songs = playlist.songs;

        // When songs is null, the count text and the visibility of the artwork and icon are left
        // as the reused row had them.
        if (songs != null) {
            // The count is followed by a space and a string resource, e.g. 3 songs shows "3 " plus
            // that text.
            numView.setText(songs.size() + " " + MusicApp.instance.getString(2131755330));
            if (songs.size() > 0) {
                imageView.setVisibility(View.VISIBLE);
                icon.setVisibility(View.GONE);
                // The image comes from the first song's p() value, or, when that is empty, from a
                // cover URL built from its e() value.
                if (!TextUtils.isEmpty(songs.get(0).p()))
                    ImageLoader.loadImage(songs.get(0).p(), imageView, 2131230899);
                else
                    ImageLoader.loadImage(ImageLoader.getCoverUrl(songs.get(0).e()), imageView, 2131230899);
            } else {
                imageView.setVisibility(View.GONE);
                icon.setVisibility(View.VISIBLE);
            }
        }


        holder.itemView.setOnClickListener(new PlaylistClickListener(this, playlist));
    }
}

/*
 * Binds each MusicTheme in the theme picker's list to a row. The row shows the theme's cover, a
 * mark when it is the active theme and, for custom themes, a delete control. The active theme is
 * read from the owning ThemeChooseActivity's currentTheme, so the mark follows the user's unsaved
 * choice. A tap on the row goes to ThemeApplyClickListener and a tap on the delete control to
 * ThemeDeleteClickListener; both receive this adapter.
 */
package com.gartanex.downloadmp3.ui.activitys;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import app.recycler.base.adapter.SimpleListAdapter;
import app.recycler.base.adapter.holder.ListViewHolder;

import com.gartanex.downloadmp3.MusicApp;
import com.gartanex.downloadmp3.model.MusicTheme;
import com.music.app.helper.ViewStyler;
import app.ui.actions.ThemeApplyClickListener;
import app.ui.actions.ThemeDeleteClickListener;

import java.io.File;
import java.util.List;

public class ThemeAdapter extends SimpleListAdapter<MusicTheme> {
    public final ThemeChooseActivity activity;

    public ThemeAdapter(ThemeChooseActivity themeChooseActivity, Context context, int layoutResId, List<MusicTheme> data) {
        super(context, layoutResId, data);
        this.activity = themeChooseActivity;
    }

    @Override
    public void bind(ListViewHolder holder, MusicTheme musicTheme, int position) {
        // Rows are recycled, so the mark and the delete control are hidden and the mark icon reset
        // before this item's own state is applied.
        holder.getView(2131296972).setVisibility(View.GONE);
        holder.getView(2131296478).setVisibility(View.GONE);
        ((ImageView) holder.getView(2131296972)).setImageResource(2131231064);

        ImageView coverview = (ImageView) holder.getView(2131296970);
        // The add entry gets a fixed cover, and its mark view is shown with a different icon.
        if (musicTheme.addItem) {
            coverview.setImageResource(2131230905);
            holder.getView(2131296972).setVisibility(View.VISIBLE);
            ((ImageView) holder.getView(2131296972)).setImageResource(2131230988);
        }
        // Custom themes match the current one by file path, built-in ones by drawableIndex. For
        // example, a built-in theme at index 3 is marked only while currentTheme.drawableIndex is
        // 3.
        if ((musicTheme.isCustom() && musicTheme.path.equals(this.activity.currentTheme.path))
                || (!musicTheme.isCustom() && this.activity.currentTheme.drawableIndex == musicTheme.drawableIndex)) {
            holder.getView(2131296972).setVisibility(View.VISIBLE);
        }
        if (musicTheme.isCustom()) {
            holder.getView(2131296478).setVisibility(View.VISIBLE);
            holder.getView(2131296478).setOnClickListener(new ThemeDeleteClickListener(this, holder, musicTheme));
        }
        RequestBuilder<Drawable> request;
        // A non-empty path loads that image file. Otherwise a positive drawableIndex picks a
        // resource from ViewStyler.drawables. With neither, no image request is made.
        if (!TextUtils.isEmpty(musicTheme.path)) {
            RequestManager requestManager = Glide.with(MusicApp.instance);
            File file = new File(musicTheme.path);
            request = requestManager.asDrawable();
            request = request.load(file);
            request.into(coverview);
        } else if (musicTheme.drawableIndex > 0) {
            RequestManager requestManager = Glide.with(MusicApp.instance);
            Drawable drawable = ContextCompat.getDrawable(MusicApp.instance, ViewStyler.drawables.get(musicTheme.drawableIndex));
            RequestBuilder<Drawable> drawableRequest = requestManager.asDrawable();
            drawableRequest = drawableRequest.load(drawable);
            // The drawable is already in memory, so no disk cache entry is written for it.
            request = drawableRequest.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE));
            request.into(coverview);
        }
        holder.itemView.setOnClickListener(new ThemeApplyClickListener(this, musicTheme));
    }
}

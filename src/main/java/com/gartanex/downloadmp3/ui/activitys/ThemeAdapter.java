package com.gartanex.downloadmp3.ui.activitys;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import c.d.a.b_2;
import c.d.a.i_2;
import c.d.a.n.n.k;
import c.d.a.r.f_2;
import c.y.a.a.a_2;
import c.y.a.a.e.c_2;

import com.gartanex.downloadmp3.MusicApp;
import com.gartanex.downloadmp3.model.MusicTheme;
import com.music.app.helper.ViewStyler;
import app.ui.actions.ThemeApplyClickListener;
import app.ui.actions.ThemeDeleteClickListener;

import java.io.File;
import java.util.List;

/**
 * Binds each MusicTheme to a thumbnail cell. The add cell, the selected mark and the delete button
 * are set per item.
 */
public class ThemeAdapter extends a_2<MusicTheme> {
    public final ThemeChooseActivity activity;

    public ThemeAdapter(ThemeChooseActivity themeChooseActivity, Context context, int layoutResId, List<MusicTheme> data) {
        super(context, layoutResId, data);
        this.activity = themeChooseActivity;
    }

    @Override
    public void a(c_2 baseViewHolder, MusicTheme musicTheme, int i) {
        // Cells are reused, so both overlays are hidden and the mark icon reset first. Otherwise a
        // recycled cell keeps the previous item's state.
        baseViewHolder.c(2131296972).setVisibility(View.GONE);
        baseViewHolder.c(2131296478).setVisibility(View.GONE);
        ((ImageView) baseViewHolder.c(2131296972)).setImageResource(2131231064);

        ImageView coverview = (ImageView) baseViewHolder.c(2131296970);
        if (musicTheme.addItem) {
            coverview.setImageResource(2131230905);
            baseViewHolder.c(2131296972).setVisibility(View.VISIBLE);
            ((ImageView) baseViewHolder.c(2131296972)).setImageResource(2131230988);
        }
        // A custom theme is matched to the current one by file path, a built-in one by
        // drawableIndex.
        if ((musicTheme.isCustom() && musicTheme.path.equals(this.activity.currentTheme.path))
                || (!musicTheme.isCustom() && this.activity.currentTheme.drawableIndex == musicTheme.drawableIndex)) {
            baseViewHolder.c(2131296972).setVisibility(View.VISIBLE);
        }
        // Only custom themes get a delete button.
        if (musicTheme.isCustom()) {
            baseViewHolder.c(2131296478).setVisibility(View.VISIBLE);
            baseViewHolder.c(2131296478).setOnClickListener(new ThemeDeleteClickListener(ThemeAdapter.this, baseViewHolder, musicTheme));
        }
        i_2 imagePicker;
        // A path takes precedence over a drawable index. With no path and an index of 0 or less,
        // no image is loaded.
        if (!TextUtils.isEmpty(musicTheme.path)) {
            c.d.a.j_2 imageDownloader = b_2.b(MusicApp.instance);
            File file = new File(musicTheme.path);
            imagePicker = imageDownloader.c();
            imagePicker.G = file;
            imagePicker.M = true;
            imagePicker.a(coverview);
        } else if (musicTheme.drawableIndex > 0) {
            c.d.a.j_2 imageDownloader = b_2.b(MusicApp.instance);
            Drawable drawable = ContextCompat.getDrawable(MusicApp.instance, ViewStyler.drawables.get(musicTheme.drawableIndex));
            i_2 drawableRequest = imageDownloader.c();
            drawableRequest.G = drawable;
            drawableRequest.M = true;
            imagePicker = drawableRequest.a(f_2.b(k.a));
            imagePicker.a(coverview);
        }
        baseViewHolder.u.setOnClickListener(new ThemeApplyClickListener(ThemeAdapter.this, musicTheme));
    }
}

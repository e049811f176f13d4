package app.ui.actions;

import android.view.View;

import b.i.b.a_2;

import c.a.a.b_2;
import c.a.a.g_2;
import c.y.a.a.e.c_2;

import com.gartanex.downloadmp3.MusicApp;
import com.gartanex.downloadmp3.R;
import com.gartanex.downloadmp3.model.MusicTheme;
import com.gartanex.downloadmp3.ui.activitys.ThemeChooseActivity;
import com.gartanex.downloadmp3.ui.activitys.ThemeChooseActivity.ThemeAdapter;

/**
 * Opens a dialog for a theme's delete button. A delete runs only when continueLayout is not
 * visible.
 */
public class ThemeDeleteClickListener implements View.OnClickListener {

    public final ThemeAdapter holder;
    public final c_2 dialogHelper;
    public final MusicTheme theme;

    public ThemeDeleteClickListener(ThemeAdapter holder, c_2 dialogHelper, MusicTheme theme) {

        this.holder = holder;
        this.dialogHelper = dialogHelper;
        this.theme = theme;
    }

    @Override
    public void onClick(View view) {
        g_2.a_2 builder;
        g_2.j_2 callback;
        // This dialog sets no A callback, so it offers no way to delete.
        if (dialogHelper.c(R.id.continueLayout).getVisibility() == View.VISIBLE) {
            builder = new g_2.a_2(holder.activity);
            builder.b(a_2.a(MusicApp.instance, 2131099723));
            builder.a(2131755339);
            builder.g0 = a_2.a(MusicApp.instance, 2131099720);
            builder.o = holder.activity.getString(2131755062);
            callback = new g_2.j_2() {
                @Override
                public void a(g_2 dialog, b_2 which) {
                    dialog.dismiss();
                }
            };
        } else {
            builder = new g_2.a_2(holder.activity);
            builder.b(a_2.a(MusicApp.instance, 2131099721));
            builder.a(2131755338);
            builder.b(a_2.a(MusicApp.instance, 2131099723));
            builder.g0 = a_2.a(MusicApp.instance, 2131099720);
            builder.o = holder.activity.getString(2131755062);
            builder.B = new g_2.j_2() {
                @Override
                public void a(g_2 dialog, b_2 which) {
                    dialog.dismiss();
                }
            };
            builder.m = holder.activity.getString(2131755271);
            // Only this callback removes the theme.
            builder.A = new g_2.j_2() {
                @Override
                public void a(g_2 dialog, b_2 which) {
                    ThemeChooseActivity.deleteThemeFor(holder.activity, theme);
                }
            };
            builder.o = holder.activity.getString(2131755062);
            callback = new g_2.j_2() {
                @Override
                public void a(g_2 dialog, b_2 which) {
                    dialog.dismiss();
                }
            };
        }
        // In both branches B ends as a callback that only dismisses the dialog.
        builder.B = callback;
        builder.a();
    }

}

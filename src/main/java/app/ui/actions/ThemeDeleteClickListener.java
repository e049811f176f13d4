/*
 * Handles a tap on a theme's delete button by showing a MaterialDialog built for the row that
 * created this listener. Which dialog is shown depends on whether that row's continueLayout view
 * is visible. Only the second dialog has a positive button, and it calls
 * ThemeChooseActivity.deleteThemeFor with the theme captured at construction. Colors and texts
 * come from app resources.
 */
package app.ui.actions;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import app.recycler.base.adapter.holder.ListViewHolder;

import com.gartanex.downloadmp3.MusicApp;
import com.gartanex.downloadmp3.R;
import com.gartanex.downloadmp3.model.MusicTheme;
import com.gartanex.downloadmp3.ui.activitys.ThemeChooseActivity;
import com.gartanex.downloadmp3.ui.activitys.ThemeAdapter;

public class ThemeDeleteClickListener implements View.OnClickListener {

    /**
     * Gives access to the chooser activity, which owns the dialog and is passed to deleteThemeFor.
     */
    public final ThemeAdapter holder;
    /**
     * The row holder whose continueLayout visibility picks the dialog.
     */
    public final ListViewHolder dialogHelper;
    public final MusicTheme theme;

    public ThemeDeleteClickListener(ThemeAdapter holder, ListViewHolder dialogHelper, MusicTheme theme) {

        this.holder = holder;
        this.dialogHelper = dialogHelper;
        this.theme = theme;
    }

    @Override
    public void onClick(View view) {
        MaterialDialog.Builder builder;
        // Each branch assigns callback, and the shared line after the if installs it as the
        // negative action.
        MaterialDialog.SingleButtonCallback callback;
        // This dialog sets no onPositive callback, so it offers no way to delete.
        if (dialogHelper.getView(R.id.continueLayout).getVisibility() == View.VISIBLE) {
            // Branch for a visible continueLayout: content text and a single negative button.
            builder = new MaterialDialog.Builder(holder.activity);
            builder.contentColor(ContextCompat.getColor(MusicApp.instance, 2131099723));
            builder.content(2131755339);
            builder.backgroundColor(ContextCompat.getColor(MusicApp.instance, 2131099720));
            builder.negativeText(holder.activity.getString(2131755062));
            callback = new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    dialog.dismiss();
                }
            };
        } else {
            // Branch for a hidden or gone continueLayout: a confirm dialog with both buttons.
            builder = new MaterialDialog.Builder(holder.activity);
            builder.contentColor(ContextCompat.getColor(MusicApp.instance, 2131099721));
            builder.content(2131755338);
            // The builder keeps the later contentColor value, so this call decides the content
            // color in this branch.
            builder.contentColor(ContextCompat.getColor(MusicApp.instance, 2131099723));
            builder.backgroundColor(ContextCompat.getColor(MusicApp.instance, 2131099720));
            builder.negativeText(holder.activity.getString(2131755062));
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    dialog.dismiss();
                }
            });
            builder.positiveText(holder.activity.getString(2131755271));
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    // Deletion runs only from this positive button, using the theme captured when
                    // the listener was created.
                    ThemeChooseActivity.deleteThemeFor(holder.activity, theme);
                }
            });
            builder.negativeText(holder.activity.getString(2131755062));
            callback = new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    dialog.dismiss();
                }
            };
        }
        // In both branches the onNegative callback only dismisses the dialog.
        builder.onNegative(callback);
        // show() builds the dialog from the builder's settings and displays it.
        builder.show();
    }

}

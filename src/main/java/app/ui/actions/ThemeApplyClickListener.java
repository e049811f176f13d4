/*
 * Click handler for one theme in the theme chooser. A promo theme opens a dialog activity with the
 * chooser's promoAd. Any other theme becomes the activity's current theme, takes alpha and blur
 * from the two seek bars, is previewed, and is applied to the window background before the theme
 * list redraws.
 */
package app.ui.actions;

import android.view.View;

import com.music.app.helper.ViewStyler;

import com.haibin.android.activity.FBRecomDialogActivity2;
import com.gartanex.downloadmp3.model.MusicTheme;
import com.gartanex.downloadmp3.ui.activitys.ThemeChooseActivity;
import com.gartanex.downloadmp3.ui.activitys.ThemeAdapter;

import java.lang.ref.WeakReference;

public class ThemeApplyClickListener implements View.OnClickListener {

    public final ThemeAdapter holder;
    public final MusicTheme theme;

    public ThemeApplyClickListener(ThemeAdapter holder, MusicTheme theme) {

        this.holder = holder;
        this.theme = theme;
    }

    @Override
    public void onClick(View view) {
        if (theme.isPromo) {
            FBRecomDialogActivity2.start(holder.activity, ThemeChooseActivity.promoAd);
        } else {
            holder.activity.currentTheme = theme;
            // The seek bar's progress is shifted by 50 and scaled to a fraction, e.g. progress 30
            // gives (30 + 50) / 100 = 0.8, and progress 50 gives 1.0.
            holder.activity.currentTheme.alpha = (holder.activity.alphaSeekBar.getProgress() + 50) / 100f;
            // The theme object from the list is changed in place. A dim progress of 0 becomes 0.1;
            // any other progress is used as is, e.g. 7 gives blur 7.
            holder.activity.currentTheme.blur = (holder.activity.dimSeekBar.getProgress() == 0) ? 0.1f : holder.activity.dimSeekBar.getProgress();
            ViewStyler.applyTheme(holder.activity.currentTheme, holder.activity.previewImage);
            MusicTheme t1 = holder.activity.currentTheme;
            View decor = holder.activity.getWindow().getDecorView();
            // With non-negative progress, only a dim progress of 0 reaches this plain branch; any
            // progress of 1 or more gives at least 1 and takes the blurred path.
            if (t1.blur <= 0.1f) {
                ViewStyler.applyBackground(t1.getBackground(), 20f, t1.filePath, t1.id, decor);
                ViewStyler.setViewAlpha(decor, 1f);
            } else {
                ViewStyler.applyBlurredBackground(new WeakReference<View>(decor), t1, 1f, 20f);
            }
            holder.activity.themeList.getAdapter().notifyDataSetChanged();
        }
    }
}

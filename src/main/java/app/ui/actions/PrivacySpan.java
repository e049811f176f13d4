/*
 * Clickable span for text on the WelcomeActivity. A tap opens PrivacyPolicyActivity, and drawing
 * applies a color resource and an underline to the span's text.
 */
package app.ui.actions;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.gartanex.downloadmp3.ui.activitys.PrivacyPolicyActivity;
import com.gartanex.downloadmp3.ui.activitys.WelcomeActivity;

public class PrivacySpan extends ClickableSpan {

    public final WelcomeActivity activity;

    public PrivacySpan(WelcomeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PrivacyPolicyActivity.start((Activity) activity);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        // super runs first, so the color and underline set after it replace the default span
        // styling.
        super.updateDrawState(tp);
        tp.setColor(activity.getResources().getColor(2131099712));
        tp.setUnderlineText(true);
    }
}

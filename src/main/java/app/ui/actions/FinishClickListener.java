/*
 * Click listener that closes the SearchActivity given to it by calling finish on every click of
 * the view it is set on.
 */
package app.ui.actions;

import android.view.View;

import com.gartanex.downloadmp3.ui.activitys.SearchActivity;

public class FinishClickListener implements View.OnClickListener {

    public final SearchActivity activity;

    public FinishClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}

package app.ui.actions;

import androidx.appcompat.widget.SearchView;

import com.gartanex.downloadmp3.ui.activitys.SearchActivity;

/**
 * Keeps the activity reference, but a returns false for every position.
 */
public class SuggestionClickListener implements SearchView.OnSuggestionListener {

    public final SearchActivity activity;

    public SuggestionClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    public boolean onSuggestionSelect(int position) {
        return false;
    }

    public boolean onSuggestionClick(int position) {
        return false;
    }
}

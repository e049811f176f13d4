package app.ui.actions;

import android.database.Cursor;

import androidx.appcompat.widget.SearchView;

import com.gartanex.downloadmp3.ui.activitys.SearchActivity;

/**
 * A tapped suggestion is put in the search box and submitted, so its results are listed.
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
        Cursor cursor = activity.suggestionsAdapter.getCursor();
        cursor.moveToPosition(position);
        activity.searchView.setQuery(cursor.getString(cursor.getColumnIndexOrThrow("suggestion")), true);
        return true;
    }
}

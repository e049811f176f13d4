/*
 * Fetches search suggestions for one query over the network, swaps them into the local suggestion
 * table, then hands a cursor over that table to the SearchActivity's suggestions adapter. The
 * request, JSON parsing and content-provider writes all run on the thread that calls run(); only
 * the adapter update is posted to the main thread. Failures are printed and swallowed, and a
 * request that does not succeed returns before touching the table, so the stored suggestions stay
 * as they were.
 */
package app.ui.actions;

import android.content.ContentValues;
import android.database.Cursor;

import app.model.Suggestion;
import app.music.provider.SuggestionTable;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANResponse;
import com.async.task.TaskExecutor;

import com.gartanex.downloadmp3.MusicApp;
import com.gartanex.downloadmp3.ui.activitys.SearchActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public class SuggestionFetcher implements Runnable {

    public final SearchActivity activity;
    public final String query;

    public SuggestionFetcher(SearchActivity activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    @Override
    public void run() {
        try {
            ANRequest.GetRequestBuilder requestBuilder = new ANRequest.GetRequestBuilder<>("https://suggestqueries.google.com/complete/search?client=firefox&hl=fr");
            requestBuilder.setTag(Suggestion.class.getName());
            requestBuilder.addQueryParameter("q", query);
            // The response is returned directly, so the request completes inside this call and
            // run() must not be called on the main thread.
            ANResponse netResponse = new ANRequest<>(requestBuilder).getAsJSONArray();
            if (!netResponse.isSuccess())
                return;
            JSONArray response = (JSONArray) netResponse.getResult();

            // Only elements that are arrays are read; for a response like ["abc", ["abc one", "abc
            // two"]] the string at index 0 is skipped and the inner array yields two rows.
            for (int i = 0; i < response.length(); i++) {
                JSONArray array = response.optJSONArray(i);
                if (array == null)
                    continue;
                // Each nested array replaces the whole table and posts its own cursor, so with
                // several arrays the last one is what stays stored.
                ArrayList<ContentValues> contentValuesList = new ArrayList<ContentValues>();
                for (int k = 0; k < array.length(); k++) {

                    String suggestion = array.getString(k);
                    ContentValues values = new ContentValues();
                    values.put("suggestion", suggestion);
                    contentValuesList.add(values);
                }
                Cursor cursor = null;

                // Replace the stored suggestions with the new ones
                try {
                    // A null selection deletes every row, so old suggestions never mix with new
                    // ones.
                    MusicApp.instance.getContentResolver().delete(SuggestionTable.contentUri, null, null);

                    MusicApp.instance.getContentResolver().bulkInsert(SuggestionTable.contentUri, contentValuesList.toArray(new ContentValues[contentValuesList.size()]));
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }

                try {
                    Cursor cursor1 = MusicApp.instance.getContentResolver().query(SuggestionTable.contentUri, null, null, null, null);
                    cursor = cursor1;
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // The anonymous Runnable can only capture a final local, hence this copy.
                final Cursor finalCursor = cursor;
                // Hand the cursor to the suggestions adapter on the main thread
                TaskExecutor.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The cursor goes to the adapter only while the activity is alive and
                            // the adapter exists; otherwise it is closed here, since nothing else
                            // will own it.
                            if (finalCursor != null && activity.suggestionsAdapter != null && !activity.isFinishing())
                                activity.suggestionsAdapter.changeCursor(finalCursor);
                            else if (finalCursor != null)
                                finalCursor.close();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}

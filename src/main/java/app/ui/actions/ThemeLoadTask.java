/*
 * Loads saved themes from the local theme table in the background, then fills the chooser's static
 * theme list on success. doInBackground turns each row's id and file_path into a MusicTheme and
 * returns the list, or null when the query returns no cursor or anything throws. onSuccess appends
 * a leading MusicTheme(true), the loaded themes and six numbered MusicTheme entries, then
 * refreshes the theme list.
 */
package app.ui.actions;

import android.database.Cursor;

import app.music.provider.ThemeLocalTable;

import com.async.task.BackgroundTask;

import com.gartanex.downloadmp3.MusicApp;
import com.gartanex.downloadmp3.model.MusicTheme;
import com.gartanex.downloadmp3.ui.activitys.ThemeChooseActivity;

import java.util.ArrayList;

public class ThemeLoadTask extends BackgroundTask<Object> {

    public final ThemeChooseActivity activity;

    public ThemeLoadTask(ThemeChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object doInBackground() throws InterruptedException {
        try {

            Cursor cursor = MusicApp.instance.getContentResolver().query(ThemeLocalTable.contentUri, null, null, null, null);

            // A null cursor skips the loop and ends at the null return below.
            if (cursor != null) {
                ArrayList<MusicTheme> musicThemes = new ArrayList<MusicTheme>();
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                    String filePath = cursor.getString(cursor.getColumnIndexOrThrow("file_path"));
                    musicThemes.add(new MusicTheme(filePath, id));
                }
                cursor.close();
                return musicThemes;
            }
        } catch (Throwable e) {
            // Any error is dropped, so the caller receives null.
            e.getMessage();
        }
        return null;
    }

    @Override
    public void onSuccess(Object o) {
        // o is null when loading failed, which the size check below handles.
        ArrayList<MusicTheme> musicThemes = (ArrayList<MusicTheme>) o;

        // When the activity is finishing, nothing is added and the list is not refreshed.
        if (!activity.isFinishing()) {
            // Entries are appended to the static ThemeChooseActivity.themes without clearing it
            // first. Starting from an empty list with 2 saved rows, it ends with 1 + 2 + 6 = 9
            // entries.
            ThemeChooseActivity.themes.add(new MusicTheme(true));
            if (musicThemes != null && musicThemes.size() > 0) {
                ThemeChooseActivity.themes.addAll(musicThemes);
            }
            ThemeChooseActivity.themes.add(new MusicTheme(100));
            ThemeChooseActivity.themes.add(new MusicTheme(101));
            ThemeChooseActivity.themes.add(new MusicTheme(102));
            ThemeChooseActivity.themes.add(new MusicTheme(103));
            ThemeChooseActivity.themes.add(new MusicTheme(104));
            ThemeChooseActivity.themes.add(new MusicTheme(105));


            activity.themeList.getAdapter().notifyDataSetChanged();

        }
    }
}

package com.music.app.ui.adapter;

import android.content.Context;
import android.database.Cursor;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

/**
 * The search box's suggestion list: one row per row of the suggesion table, its "suggestion"
 * column in the row's text view.
 */
public class SuggestionsAdapter extends SimpleCursorAdapter {

    public SuggestionsAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags) {
        super(context, layout, cursor, from, to, flags);
    }
}

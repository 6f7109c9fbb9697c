/*
 * Each title string becomes one R.layout.menurow row through ArrayAdapter's default binding, and
 * every bind resets the text size to G.FontSize so a changed setting reaches rows as they are
 * redrawn.
 */
package com.zalvivio.hazratmohammadpbuh;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Rows of menu and search titles, as given, at G.FontSize.
 */
public class MenuListAdapter extends ArrayAdapter<String> {

    public MenuListAdapter(Context context, String[] titles) {
        super(context, R.layout.menurow, titles);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setTextSize(G.FontSize);
        return row;
    }
}

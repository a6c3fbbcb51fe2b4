/*
 * Fills each item_search_history cell's history_text view with one search-history string from the
 * list passed in.
 */
package com.privoto.gamelist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privoto.gamelist.R;

import java.util.List;

/**
 * Search-history cells.
 */
public class GridViewAdapter extends SimpleBaseAdapter {

    public GridViewAdapter(Context context, List<String> list) {
        super(context);
        setResouce(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = getItemView(convertView, R.layout.item_search_history);
        TextView history = findViewById(convertView, R.id.history_text);
        // The cast requires the list given to the constructor to hold Strings.
        history.setText((String) getItem(position));
        return convertView;
    }
}

package com.ralsadex.rideoapp.utils;

import android.widget.BaseAdapter;

import org.json.JSONArray;

/**
 * Base of the list adapters: rows are the items of a JSONArray.
 */
public abstract class JsonArrayBaseAdapter extends BaseAdapter {

    protected JSONArray array = new JSONArray();

    /**
     * Appends the items. A null array adds nothing.
     */
    public void addArray(JSONArray newArray) {
        if (newArray != null) {
            for (int i = 0; i < newArray.length(); i++) {
                array.put(newArray.opt(i));
            }
        }
    }

    /**
     * Puts the items before the ones already held. A null array adds nothing.
     */
    public void pushArray(JSONArray newArray) {
        if (newArray != null) {
            JSONArray oldArray = array;
            array = new JSONArray();
            addArray(newArray);
            addArray(oldArray);
        }
    }

    public void removeAll() {
        array = new JSONArray();
    }

    @Override
    public int getCount() {
        return array.length();
    }

    @Override
    public Object getItem(int position) {
        return array.opt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

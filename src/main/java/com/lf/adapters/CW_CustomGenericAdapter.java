/*
 * Supplies the count, item and id parts of a list adapter from one shared list, and leaves
 * building the views to subclasses, which use the inflater made once from the context.
 */
package com.lf.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Base of the gallery's grid adapters: holds the items and the inflater
 */

public abstract class CW_CustomGenericAdapter<T> extends BaseAdapter {
    public ArrayList<T> arrayList;
    public Context context;
    public LayoutInflater layoutInflater;

    public CW_CustomGenericAdapter(Context context, ArrayList<T> arrayList) {
        this.arrayList = arrayList;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public T getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    /**
     * After this call, getCount and getItem throw NullPointerException, so call it only once the
     * adapter is no longer attached to a view.
     */
    public void releaseResources() {
        arrayList = null;
        context = null;
    }
}

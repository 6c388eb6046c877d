/*
 * Keeps a ListView's rows in one list that the adapter owns, and answers the adapter queries from
 * that list. Rows change only through addAll, which replaces or appends and then calls
 * notifyDataSetChanged.
 */
package com.lorretra.xysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over a list of items; subclasses write getView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Final and owned here: items are copied in, so later changes to the caller's list don't reach
     * the adapter.
     */
    protected final List<T> list = new ArrayList<>();

    public BaseListAdapter(Context context) {
        this(null, context);
    }

    /** A null list starts empty. */
    public BaseListAdapter(List<T> list, Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        addAll(list, true);
    }

    /** Adds the items, after dropping the old ones when clear is set, and redraws. */
    public void addAll(List<T> items, boolean clear) {
        // With clear false the items are appended, so a page of 10 added to 20 rows gives getCount
        // 30.
        if (clear) list.clear();
        if (items != null) list.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        // A position outside 0..getCount()-1 throws, as ArrayList.get does.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so a row's id changes when rows before it are removed.
        return position;
    }
}

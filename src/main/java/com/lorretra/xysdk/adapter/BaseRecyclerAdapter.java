/*
 * Generic RecyclerView adapter that holds its items in one list it owns. RecyclerView's create and
 * bind calls are forwarded to the abstract onCreate and onBind, with the item at that position
 * looked up from the list. Both bind paths pass a payload list, so onBind has one to read. addAll
 * is the only way the items change, and it always redraws everything.
 */
package com.lorretra.xysdk.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * RecyclerView adapter over a list of items: subclasses make the holders in onCreate and fill
 * them in onBind.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Final and owned here; addAll copies the caller's items in.
     */
    protected final List<T> list = new ArrayList<>();

    /** A null list starts empty. */
    public BaseRecyclerAdapter(List<T> list) {
        addAll(list, true);
    }

    /** Adds the items, after dropping the old ones when clear is set, and redraws. */
    public void addAll(List<T> items, boolean clear) {
        if (clear) list.clear();
        if (items != null) list.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType is passed through untouched, so subclasses pick the layout.
        return onCreate(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // An empty payload list tells onBind to bind the whole row.
        onBind(holder, position, list.get(position), Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Partial updates arrive here with their payloads; a full rebind comes through the method
        // above with an empty list.
        onBind(holder, position, list.get(position), payloads);
    }

    protected abstract BaseViewHolder onCreate(ViewGroup parent, int viewType);

    protected abstract void onBind(RecyclerView.ViewHolder holder, int position, T item, List<Object> payloads);

    /**
     * An inner class rather than a static one, so it shares the adapter's T; each holder is tied
     * to one adapter instance.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        protected void setData(@NonNull T item, int position) {
        }

        /**
         * By default this drops the payloads and calls the two-argument setData, which does
         * nothing until a subclass overrides it.
         */
        protected void setData(@NonNull T item, int position, List<Object> payloads) {
            setData(item, position);
        }
    }
}

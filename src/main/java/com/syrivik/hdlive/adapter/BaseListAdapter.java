/*
 * Base RecyclerView adapter that keeps its items in an ArrayList and caches the inflater,
 * resources and display metrics of the given context. Subclasses supply the view holders and the
 * binding, and they may override onClick, which does nothing here.
 */
package com.syrivik.hdlive.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements View.OnClickListener{
    protected Context context;
    protected ArrayList<T> items;
    protected LayoutInflater inflater;
    protected Resources resources;
    protected DisplayMetrics metrics;

    public BaseListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        resources = context.getResources();
        metrics = resources.getDisplayMetrics();
    }

    @Override
    public long getItemId(int position) {
        // Stable ids are turned on the first time an id is requested. Each id is the item's
        // hashCode, so items that are equal share an id.
        setHasStableIds(true);
        return getItem(position).hashCode();
    }

    /**
     * Returns false for null. The adapter is not notified of the change, so callers must refresh
     * the view themselves.
     */
    public boolean addItems(List<T> vals) {
        if (vals == null) {
            return false;
        }
        return items.addAll(vals);
    }

    public void clear(){
        items.clear();
    }

    public T getItem(int position) {
        // A position at or past the end returns null instead of throwing.
        if (position < getItemCount()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onClick(View v) {

    }
}

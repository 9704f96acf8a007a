/*
 * Base for the list adapters here. It holds a raw List of items and a Context, which subclasses
 * set in their constructors. A null or empty list counts as zero rows. setItems swaps the list
 * without a redraw, and changeItems also notifies. deleteItem and addItem need a non-null list and
 * notify only when the list reports a change.
 */
package com.evlarex.doooly.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class RHBaseAdapter extends BaseAdapter {
    protected List items;
    protected Context context;

    @Override
    public int getCount() {
        if (items != null && items.size() != 0) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (items != null && items.size() != 0) {
            // List.get throws for a position outside the list, so callers must stay within
            // getCount.
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List getItems() {
        return items;
    }

    /**
     * Does not notify the view; use changeItems to refresh.
     */
    public void setItems(List items) {
        this.items = items;
    }

    public void changeItems(List items) {
        setItems(items);
        notifyDataSetChanged();
    }

    public void deleteItem(Object item) {
        if (items.remove(item)) {
            notifyDataSetChanged();
        }
    }

    public void addItem(Object item) {
        if (items.add(item)) {
            notifyDataSetChanged();
        }
    }

}

/*
 * Generic list store for ListView adapters: subclasses supply getView and read rows through
 * getItem. Every mutating method changes the backing list and then calls notifyDataSetChanged, so
 * attached views redraw. Reads and writes go straight to one list.
 */
package com.norlebex.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * list适配器
 *
 */
public abstract class BaseListAdapter<T> extends BaseAdapter{

    protected List<T> items;

    public BaseListAdapter() {
        this(null);
    }

    /**
     * items is always null at this point, so a null argument makes a new ArrayList. A non-null
     * argument is kept as the same list, and later changes through either reference are shared.
     */
    public BaseListAdapter(List<T> items) {
        if(items == null) {
            if(this.items == null) {
                this.items = new ArrayList<T>();
            }
        } else {
            if(this.items == null) {
                this.items = items;
            } else {
                this.items.addAll(items);
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // Returns null for a position at or past the end; a negative position still throws.
        return position >= items.size() ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Null items are ignored by add and insert, and then no refresh happens. addAll, set and the
     * varargs methods do not filter nulls.
     */
    public void add(T item) {

        if(item != null) {
            items.add(item);
            notifyDataSetChanged();
        }
    }

    public void insert(int idx, T item) {

        if(item != null) {
            items.add(idx, item);
            notifyDataSetChanged();
        }
    }

    public void addAll(Collection<? extends T> items) {

        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void addItems(T... items) {

        Collections.addAll(this.items, items);
        notifyDataSetChanged();
    }

    public void insertAll(int idx, Collection<? extends T> items) {

        this.items.addAll(idx, items);
        notifyDataSetChanged();
    }

    /**
     * Inserts in order at consecutive indexes. For example, idx 2 with {a, b} puts a at 2 and b at
     * 3.
     */
    public void insertItems(int idx, T... items) {

        for(int i = idx; i < items.length + idx; i++) {
            this.items.add(i, items[i - idx]);
        }
        notifyDataSetChanged();
    }

    public void clear() {

        items.clear();
        notifyDataSetChanged();
    }

    public void set(int idx, T item) {

        items.set(idx, item);
        notifyDataSetChanged();
    }

    public void remove(T item) {

        items.remove(item);
        notifyDataSetChanged();
    }

    public void removeAt(int idx) {

        items.remove(idx);
        notifyDataSetChanged();
    }

    public void removeByPositions(Collection<Integer> positions) {

        // Sorting descending, e.g. {1, 3} becomes [3, 1], removes higher indexes first. A
        // duplicate position such as {2, 2} removes two different elements.
        ArrayList<Integer> positionList = new ArrayList<>(positions);
        Collections.sort(positionList);
        Collections.reverse(positionList);

        // 从后往前删除，避免下标错位
        for (Integer idx : positionList) {
            // The cast to int picks List.remove(int index), not remove(Object), which would look
            // for an Integer value.
            items.remove((int) idx);
        }
        notifyDataSetChanged();
    }

    public void removeAll(Collection<T> items) {

        this.items.removeAll(items);
        notifyDataSetChanged();
    }

    public void retainAll(Collection<T> items) {

        this.items.retainAll(items);
        notifyDataSetChanged();
    }

    public int indexOf(T item) {

        return items.indexOf(item);
    }

    public List<T> getItems() {

        // Returns the live list; changes made through it do not notify the view.
        return items;
    }

    public void replaceItems(List<T> items, boolean isRefresh) {

        // With isRefresh, clear and addAll each notify, and then one more notify follows.
        if(isRefresh) {
            clear();
        }
        addAll(items);
        notifyDataSetChanged();
    }

}

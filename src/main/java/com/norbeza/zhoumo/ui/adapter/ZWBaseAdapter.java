/*
 * Generic list adapter over an ArrayList of items, where subclasses supply a layout id and a
 * bindView. getView inflates the layout the first time a row view is needed and tags the new view
 * with a ViewHolder; on reuse it takes the holder back from the tag and passes both to bindView,
 * then applies the app font. The add, insert, remove and clear methods notify observers after a
 * change.
 */
package com.norbeza.zhoumo.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norbeza.lib.util.FontUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class ZWBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Backing list; subclasses may read or replace it directly.
     */
    protected ArrayList<T> items = new ArrayList<T>();

    public ZWBaseAdapter(Context _c) {
        context = _c;
        inflater = LayoutInflater.from(_c);
    }

    /** For subclasses that keep their own context and build their rows in getView. */
    protected ZWBaseAdapter() {
    }

    /**
     * Null items are ignored; non-null ones go to the end through insertItem.
     */
    public void addItem(T item) {
        if (item != null) {
            insertItem(items.size(), item);
        }
    }

    public void insertItem(int pos, T item) {
        if (item != null) {
            items.add(pos, item);
            notifyDataSetChanged();
        }
    }

    public boolean removeItemAt(int pos) {
        // ArrayList.remove throws for a position outside 0..size-1.
        boolean result = items.remove(pos) != null;
        if (result) {
            notifyDataSetChanged();
        }
        return result;
    }

    public boolean removeItem(T item) {
        boolean result = false;
        if (item != null) {
            int loc = -1;
            // Matching uses equals, so the first equal element is removed, which need not be the
            // same instance.
            for (T t : items) {
                if (t.equals(item)) {
                    loc = items.indexOf(t);
                    break;
                }
            }

            if(loc >= 0) {
                items.remove(loc);
                notifyDataSetChanged();
                result = true;
            }

            return result;
        } else {
            return result;
        }
    }

    public void addItems(List<T> c) {
        if (c != null && !c.isEmpty()) {
            items.addAll(c);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        if(!items.isEmpty()) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    public ArrayList<T> getItems() {
        return this.items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public abstract int getItemLayoutId(int position);

    protected abstract View bindView(int position, View convertView, ViewGroup parent, ViewHolder viewHolder);

    @Override
    public T getItem(int position) {
        if (position < items.size() && position >= 0) {
            return items.get(position);
        } else{
            return null;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(getItemLayoutId(position), parent, false);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        View view = bindView(position, convertView, parent, viewHolder);
        FontUtil.applyFont(context,view);
        return view;

    }

    /**
     * Belongs to one row view, so its caches stay valid while that view is recycled along with it.
     */
    public static class ViewHolder {
        public SparseArray<View> views = new SparseArray<View>();
        public SparseArray<View> inflatedViews = new SparseArray<View>();
        /**
         * Free slot for callers, separate from the row view's own tag.
         */
        protected Object tag;

        /**
         * Looks up each id once and caches the result. A lookup that found nothing is stored as
         * null and searched again on the next call. The cast is unchecked, so a wrong target type
         * fails where the result is used.
         */
        public <T extends View> T findView(View view, int res) {
            View subView = views.get(res);
            if (subView == null) {
                subView = view.findViewById(res);
                views.put(res, subView);
            }
            return (T) subView;
        }

        /**
         * Inflates each layout id once per holder, unattached to the parent, and returns the same
         * view on later calls.
         */
        public View inflateView(Context context, int layoutRes, ViewGroup parent){
            View view = inflatedViews.get(layoutRes);
            if(view == null){
                view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
                inflatedViews.put(layoutRes, view);
            }
            return view;
        }

        public Object getTag() {
            return tag;
        }

        public void setTag(Object tag) {
            this.tag = tag;
        }
    }
}

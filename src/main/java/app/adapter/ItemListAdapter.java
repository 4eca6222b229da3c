/*
 * Base list adapter that holds a mutable item list and a list of row layout ids indexed by view
 * type. getView inflates the layout for getItemViewType(position) on new rows and tags each with a
 * RowHolder that caches child lookups. It then has the subclass's bindView fill the row and
 * applies the app typeface. getViewTypeCount reloads the layout list from getViewTypes, so that
 * call must come before getView or indexOfViewType read viewTypes. The mutating methods call
 * notifyDataSetChanged after they change items.
 */
package app.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.util.FontManager;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

public abstract class ItemListAdapter<T> extends BaseAdapter {

    public Context context;
    /**
     * Backing list. getItems returns this same object, so changes made through it do not notify
     * the list.
     */
    public ArrayList<T> items = new ArrayList<>();
    /**
     * Layout resource ids, where the index is the view type.
     */
    public ArrayList<Integer> viewTypes = new ArrayList<>();
    public LayoutInflater inflater;

    public ItemListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void addItem(T item) {
        if (item == null) {
            return;
        }
        // Null items are ignored. Appending goes through insertItem, so the list is notified.
        insertItem(items.size(), item);
    }

    public boolean removeItem(T item) {
        if (item == null)
            return false;

        // Removes the first element equal to item. A null item or no match returns false without
        // notifying.
        int index = -1;
        for (T i : items) {
            if (i.equals(item)) {
                index = items.indexOf(i);
                break;
            }
        }
        if (index >= 0) {
            items.remove(index);
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    public ArrayList<T> getItems() {
        return this.items;
    }

    public boolean removeItemAt(int index) {
        boolean changed = false;
        // ArrayList.remove throws for an index outside the list. The method returns false, and
        // skips the notify, only when the removed element was null.
        if (items.remove(index) != null)
            changed = true;
        if (changed)
            notifyDataSetChanged();
        return changed;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    @Nullable
    public T getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        if (position >= items.size() || position < 0)
            return null;

        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // While the custom list view is measuring, a recycled view is returned as it is, with no
        // binding and no typeface.
        if (parent instanceof RefreshAndLoadMoreListView) {
            if (convertView != null && ((RefreshAndLoadMoreListView) parent).measuring) {
                return convertView;
            }
        }
        final int viewType = getItemViewType(position);
        final RowHolder holder;

        if (convertView == null) {
            holder = createRowHolder();
            // BaseAdapter's default getItemViewType returns 0, so unless a subclass overrides it
            // every row inflates viewTypes.get(0).
            convertView = inflater.inflate(viewTypes.get(viewType), parent, false);
            // The holder rides on the view's tag, so recycled views keep their cached child
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        final View result = bindView(position, convertView, parent, holder);

        FontManager.applyTypeface(context, result);

        return result;
    }

    /** The holder tagged on each new row view. */
    public RowHolder createRowHolder() {
        return new RowHolder();
    }

    public void insertItem(int index, T item) {
        if (item == null) {
            return;
        }
        items.add(index, item);
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Refreshes viewTypes from the subclass on each call. An empty list still reports one
        // type.
        viewTypes = getViewTypes();
        return viewTypes.size() == 0 ? 1 : viewTypes.size();
    }

    public int indexOfViewType(@LayoutRes int layoutId) {
        // Layout ids that are not in the list fall back to type 0.
        return viewTypes.indexOf(layoutId) == -1 ? 0 : viewTypes.indexOf(layoutId);
    }

    public void addItems(List<? extends T> list) {
        if (list == null || list.isEmpty())
            return;

        items.addAll(list);
        notifyDataSetChanged();
    }

    public void replaceItems(List<T> list) {
        // A null or empty list leaves the current items in place, so use clearItems to empty the
        // adapter.
        if (list == null || list.isEmpty())
            return;

        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void clearItems() {
        // Already empty, so nothing changes and no notify is sent.
        if (items.isEmpty()) {
            return;
        }
        items.clear();
        notifyDataSetChanged();
    }

    public abstract View bindView(int position, View convertView, ViewGroup parent, RowHolder holder);

    public abstract ArrayList<Integer> getViewTypes();

    public boolean hasViewType(@LayoutRes int layoutId) {
        return viewTypes.indexOf(layoutId) != -1;
    }

    /**
     * Per-row cache of child views keyed by id and of inflated sub-layouts keyed by layout id,
     * plus a free tag slot.
     */
    public static class RowHolder {

        public SparseArray<View> views = new SparseArray<>();
        public SparseArray<View> inflatedViews = new SparseArray<>();
        public Object tag;

        public <T extends View> T findView(View convertView, int id) {
            // The first lookup for an id calls findViewById and later lookups read the cache. This
            // holds because the holder stays tagged on one row view.
            T v = (T) views.get(id);
            if (v == null) {
                v = (T) convertView.findViewById(id);
                views.put(id, v);
            }
            return v;
        }

        public View inflateView(Context context, int layoutId, ViewGroup root) {
            // Returns the same inflated View for a layout id on every call, so each row holder
            // keeps one instance per layout.
            View v = inflatedViews.get(layoutId);
            if (v == null) {
                v = LayoutInflater.from(context).inflate(layoutId, root, false);
                inflatedViews.put(layoutId, v);
            }
            return v;
        }

        public Object getTag() {
            return tag;
        }

        public void setTag(Object tag) {
            this.tag = tag;
        }
    }
}

/*
 * Narrows ItemListAdapter's generic row holder to BaseViewHolder. createRowHolder returns a
 * BaseViewHolder, and the inherited bindView casts the holder and forwards it to the abstract
 * overload that subclasses implement.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * An {@link ItemListAdapter} whose rows bind with a {@link BaseViewHolder}.
 */
public abstract class BaseListAdapter<T> extends ItemListAdapter<T> {

    public BaseListAdapter(Context context) {
        super(context);
    }

    @Override
    public RowHolder createRowHolder() {
        return new BaseViewHolder();
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent, RowHolder holder) {
        // The cast assumes the holder came from createRowHolder. A holder of any other type throws
        // ClassCastException here.
        return bindView(position, convertView, parent, (BaseViewHolder) holder);
    }

    public abstract View bindView(int position, View convertView, ViewGroup parent, BaseViewHolder holder);

    public static class BaseViewHolder extends RowHolder {
    }
}

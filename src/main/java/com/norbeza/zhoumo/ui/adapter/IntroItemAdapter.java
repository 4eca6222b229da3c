/*
 * Keeps an editable list of intro items and builds one of three row layouts for each item. Text
 * rows attach a watcher that writes each edit into the item, plus a focus listener that records
 * the row's position. getCurrentPosition turns that position into an insertion point, and clear
 * resets it. Every list change calls notifyDataSetChanged so the list view rebinds.
 */
package com.norbeza.zhoumo.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.ActIntroItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of an act's intro in SetIntroActivity: type 0 a subtitle (edit_title), type 1 a
 * paragraph (edit_content), type 2 an image. Text rows write their edits back into the item.
 * getCurrentPosition is the row whose text has the focus, or the end of the list.
 */
public class IntroItemAdapter extends BaseAdapter {

    final Context context;

    final List<ActIntroItem> list = new ArrayList<>();

    /**
     * -1 means no text row has had focus since creation or since the last clear.
     */
    int currentPosition = -1;

    public IntroItemAdapter(Context context) {
        this.context = context;
    }

    public List<ActIntroItem> getList() {
        return list;
    }

    public int getCurrentPosition() {
        // Falls back to the list size when the position is unset or out of range, so an insert
        // there appends. For example, with 3 items and -1 stored, it returns 3.
        return currentPosition >= 0 && currentPosition < list.size() ? currentPosition : list.size();
    }

    public void add(ActIntroItem item) {
        list.add(item);
        notifyDataSetChanged();
    }

    public void insert(int position, ActIntroItem item) {
        // Positions past the end are clamped, so insert(10, item) on a 3-item list places the item
        // at index 3.
        list.add(Math.min(position, list.size()), item);
        notifyDataSetChanged();
    }

    public void addAll(List<ActIntroItem> items) {
        list.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
        currentPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ActIntroItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three values getItemViewType can return, so the list view recycles a row
        // only into the same layout.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        int type = getItem(position).getType();
        // Unknown types show as paragraph rows; for example, type 5 maps to 1.
        return type >= 0 && type <= 2 ? type : 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ActIntroItem item = getItem(position);
        int type = getItemViewType(position);
        if (convertView == null) {
            int layout = type == 0 ? R.layout.item_edit_intro_title
                    : (type == 2 ? R.layout.item_edit_intro_image : R.layout.item_edit_intro_content);
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        // Image rows load the item's content with Glide and get no watcher or focus listener.
        if (type == 2) {
            Glide.with(context).load(item.getContent()).into((ImageView) convertView.findViewById(R.id.image));
            return convertView;
        }
        EditText edit = (EditText) convertView.findViewById(type == 0 ? R.id.edit_title : R.id.edit_content);
        // A recycled row drops the watcher of the item it showed before.
        Object old = edit.getTag();
        // The watcher must be removed before setText. Otherwise setText would fire the old watcher
        // and write this item's text into the item the row showed before.
        if (old instanceof TextWatcher) {
            edit.removeTextChangedListener((TextWatcher) old);
        }
        // The text is set before the new watcher is attached, so loading it does not trigger a
        // write back.
        edit.setText(item.getContent());
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                item.setContent(s.toString());
            }
        };
        edit.addTextChangedListener(watcher);
        // The tag holds the watcher so the next bind of this view can find and remove it.
        edit.setTag(watcher);
        // setOnFocusChangeListener replaces the previous listener, so a recycled view records only
        // its current position.
        edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    currentPosition = position;
                }
            }
        });
        return convertView;
    }
}

/*
 * Lays out Filter entries as grid cells, either text-only or with an icon. It draws cell dividers
 * so the last column has no right divider and the last partial row has no bottom divider. The type
 * chosen at construction picks both the cell layout and, for the compact type, a cap of nine
 * cells. The column count drives the divider rules, which are skipped when it is zero or less.
 */
package com.norbeza.zhoumo.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbeza.lib.widget.URLImageView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Filter;

import java.util.ArrayList;

public class TagGridAdapter extends ZWBaseAdapter<Filter> {

    public static final int TYPE_COMPACT = 17;
    public static final int TYPE_WITH_ICON = 18;
    int type;
    int columns;

    public TagGridAdapter(Context context, int type, int columns, ArrayList<Filter> items) {
        super(context);
        this.type = type;
        this.columns = columns;
        addItems(items);
    }

    @Override
    public int getCount() {
        // Compact grids show at most the first nine filters, so 12 filters give 9 cells; every
        // other type shows all.
        if (type == TYPE_COMPACT)
            return Math.min(9, items.size());
        else
            return super.getCount();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_tag;
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent, ViewHolder holder) {
        switch (type) {
            case TYPE_WITH_ICON:
                // The base layout is item_tag, so for the icon type a view whose holder is not
                // tagged with the icon layout is replaced by a freshly inflated one. Its new
                // holder records that layout, so later recycles of that view skip inflating.
                if (null == holder.getTag() || !holder.getTag().equals(R.layout.item_tag_with_icon)) {
                    convertView = inflater.inflate(R.layout.item_tag_with_icon, parent, false);
                    holder = new ViewHolder();
                    holder.setTag(R.layout.item_tag_with_icon);
                    convertView.setTag(holder);
                }
                break;

            default:
                // Same check for the plain layout, so a view built for the icon layout is not
                // reused as a plain cell.
                if (null == holder.getTag() || !holder.getTag().equals(R.layout.item_tag)) {
                    convertView = inflater.inflate(R.layout.item_tag, parent, false);
                    holder = new ViewHolder();
                    holder.setTag(R.layout.item_tag);
                    convertView.setTag(holder);
                }
                break;
        }

        TextView tv_title = (TextView) holder.findView(convertView, R.id.title);
        URLImageView iv_icon = (URLImageView) holder.findView(convertView, R.id.icon);
        View bottomDivider = holder.findView(convertView, R.id.divider_bottom);
        // A cell hides its right divider when it sits in the last column: with 3 columns,
        // positions 2, 5 and 8.
        View rightDivider = holder.findView(convertView, R.id.divider_right);


        Filter filter = getItem(position);
        tv_title.setText(filter.getName());
        switch (type) {
            case TYPE_WITH_ICON:
                // The icon is loaded only in the icon type; in other types iv_icon is not touched.
                iv_icon.loadImage(filter.getImgUrl(), -1);
                break;
        }

        //初始化分割线
        if (columns > 0) {
            // 区别化右部分割线
            if (position % columns == columns - 1)
                rightDivider.setVisibility(View.GONE);
            else
                rightDivider.setVisibility(View.VISIBLE);

            // 区别化底部分割线
            int lastCount = getCount() % columns;
            // lastCount is the size of the final partial row, and the cells from there on lose
            // their bottom divider. With 7 cells and 3 columns lastCount is 1, so only position 6
            // hides it. The count used is the capped one from getCount.
            if (position >= getCount() - lastCount)
                bottomDivider.setVisibility(View.GONE);
            else
                bottomDivider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}

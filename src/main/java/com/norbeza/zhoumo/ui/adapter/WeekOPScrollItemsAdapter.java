/*
 * Binds the items of an OPItems group to scroll cells showing a title and a picture, with
 * positions as item ids.
 */
package com.norbeza.zhoumo.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbeza.lib.widget.URLImageView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.OPItems;

public class WeekOPScrollItemsAdapter extends ZWBaseAdapter<OPItems.OPItem> {


    public WeekOPScrollItemsAdapter(Context context, OPItems items) {
        super(context);

        addItems(items.items);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemLayoutId(int i) {
        return R.layout.item_main_scroll_booth;
    }

    @Override
    protected View bindView(int i, View view, ViewGroup viewGroup, ViewHolder viewHolder) {
        TextView tv_title = (TextView) viewHolder.findView(view, R.id.title);
        URLImageView iv_pic = (URLImageView) viewHolder.findView(view, R.id.pic);
        //第一个
        View placeholder = viewHolder.findView(view,R.id.placeholder);
        // The placeholder shows only before the first cell. Visibility is set on both branches
        // because a recycled view from position 0 would otherwise keep it visible at other
        // positions.
        if(i == 0){
            placeholder.setVisibility(View.VISIBLE);
        }else{
            placeholder.setVisibility(View.GONE);
        }

        OPItems.OPItem item = getItem(i);

        tv_title.setText(item.getTitle());
        // The default loading drawable fills the picture until the URL loads; two scale types are
        // passed to the image view.
        iv_pic.loadImage(item.getPic(), R.drawable.default_loading_bg, ImageView.ScaleType.FIT_XY, ImageView.ScaleType.CENTER_CROP);
        return view;
    }
}

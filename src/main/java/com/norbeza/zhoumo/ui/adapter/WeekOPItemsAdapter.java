/*
 * Feeds a circular pager with OP item pages. CircularPagerAdapter works through getRealCount and
 * createRealItem, which inflate a booth view from the item at the real position. Each view shows
 * the item's picture through Glide and, when showTitle is set, its title, first in color
 * 0xff49c6d8 and then white once the picture has loaded, through TitleColorListener. Items are
 * held in the adapter's own list, filled by the constructors or by setItems.
 */
package com.norbeza.zhoumo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.OPItems;
import com.norbeza.zhoumo.widget.CircularPagerAdapter;
import com.norbeza.zhoumo.widget.RoundImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import app.util.GlideManager;
import app.adapter.WeekItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class WeekOPItemsAdapter extends CircularPagerAdapter {
    public List<OPItems.OPItem> items = new ArrayList<OPItems.OPItem>();
    public boolean showTitle = true;
    public String category;

    public void setItems(List<OPItems.OPItem> items) {
        // Copies into the adapter's own list, so later changes to the caller's list are not seen;
        // the notify tells the pager the count may have changed.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getRealCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public WeekOPItemsAdapter() {
    }

    public WeekOPItemsAdapter(List<OPItems.OPItem> items) {
        // The list is copied, so a null argument throws from addAll.
        this.items.addAll(items);
    }

    public WeekOPItemsAdapter(List<OPItems.OPItem> items, boolean showTitle) {
        this(items);
        this.showTitle = showTitle;
    }

    public WeekOPItemsAdapter(List<OPItems.OPItem> items, String category) {
        this(items);
        this.category = category;
    }

    @Override
    public Object createRealItem(final ViewGroup container, int realPosition) {
        final Context context = container.getContext();
        OPItems.OPItem op = items.get(realPosition);

        View view = LayoutInflater.from(context).inflate(R.layout.item_main_op_booth, container, false);
        final TextView title = (TextView) view.findViewById(R.id.title);

        if (showTitle) {
            title.setTextColor(0xff49c6d8);
            title.setText(op.getTitle());
        } else {
            title.setVisibility(View.GONE);
        }

        final RoundImageView icon = (RoundImageView) view.findViewById(R.id.pic);
        GlideManager.getRequestManager(context).load(op.getPic())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new TitleColorListener(title))
                .into(icon);

        // The click listener gets the real position, not the circular pager position.
        view.setOnClickListener(new WeekItemClickListener(this, op, realPosition, context));

        container.addView(view);
        return view;
    }

    /**
     * Turns the title white once Glide delivers the picture; a failed load leaves the initial
     * color.
     */
    public class TitleColorListener implements RequestListener<String, GlideDrawable> {
        public TextView titleView;

        public TitleColorListener(TextView text) {
            this.titleView = text;
        }

        @Override
        public boolean onResourceReady(GlideDrawable bitmap, String model,
                                       Target<GlideDrawable> target, boolean isFromMemoryCache,
                                       boolean isFirstResource) {
            titleView.setTextColor(0xffffffff);
            // Returning false lets Glide still place the drawable into the image view.
            return false;
        }

        @Override
        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
            // Returning false leaves error handling to Glide's default.
            return false;
        }

    }
}

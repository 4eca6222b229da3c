/*
 * Shows link items three to a list row, each slot being a title plus an icon. getCount divides the
 * item count by three, rounding up. bindView maps row position p to items 3p, 3p+1 and 3p+2 and
 * hides any slot past the last item. Icons load through Glide, and each icon gets a click listener
 * built from its item's link.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.detail.listeners.LinkClickListener;
import app.util.GlideManager;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.LinkItem;

import java.util.ArrayList;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class LinkGridAdapter extends ItemListAdapter<LinkItem> {

    public LinkGridAdapter(Context context) {
        super(context);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent, RowHolder holder) {
        TextView title1 = holder.findView(convertView, R.id.title_1);
        TextView title2 = holder.findView(convertView, R.id.title_2);
        TextView title3 = holder.findView(convertView, R.id.title_3);

        ImageView icon1 = holder.findView(convertView, R.id.icon_1);
        ImageView icon2 = holder.findView(convertView, R.id.icon_2);
        ImageView icon3 = holder.findView(convertView, R.id.icon_3);

        // Example: row 2 covers items 6, 7 and 8. The getItem calls below take this item index,
        // not the row position.
        int startIndex = position * 3;

        // bind 1
        if (startIndex < items.size()) {
            title1.setVisibility(View.VISIBLE);
            icon1.setVisibility(View.VISIBLE);

            LinkItem linkItem = getItem(startIndex);
            title1.setText(linkItem.getTitle());
            // The image load is skipped when there is no context. The source is kept in the disk
            // cache, and a placeholder shows until the image arrives.
            if (this.context != null) {
                GlideManager.getRequestManager(context).load(linkItem.getIcon()).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_loading_bg).
                        into(icon1);
            }
            // A new listener is set on every bind, replacing the one a recycled view carried for
            // an earlier row.
            icon1.setOnClickListener(new LinkClickListener(context, linkItem.getLink()));
        } else {
            // GONE removes the slot from layout. A recycled row's previous entry in this slot is
            // also hidden this way.
            title1.setVisibility(View.GONE);
            icon1.setVisibility(View.GONE);

        }

        startIndex++;

        // bind 2
        if (startIndex < items.size()) {
            title2.setVisibility(View.VISIBLE);
            icon2.setVisibility(View.VISIBLE);

            LinkItem linkItem = getItem(startIndex);
            title2.setText(linkItem.getTitle());
            if (this.context != null) {
                GlideManager.getRequestManager(context).load(linkItem.getIcon()).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_loading_bg).
                        into(icon2);
            }
            icon2.setOnClickListener(new LinkClickListener(context, linkItem.getLink()));
        } else {
            title2.setVisibility(View.GONE);
            icon2.setVisibility(View.GONE);

        }

        startIndex++;

        // bind 3
        if (startIndex < items.size()) {
            title3.setVisibility(View.VISIBLE);
            icon3.setVisibility(View.VISIBLE);

            LinkItem linkItem = getItem(startIndex);
            title3.setText(linkItem.getTitle());
            if (this.context != null) {
                GlideManager.getRequestManager(context).load(linkItem.getIcon()).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_loading_bg).
                        into(icon3);
            }
            icon3.setOnClickListener(new LinkClickListener(context, linkItem.getLink()));
        } else {
            title3.setVisibility(View.GONE);
            icon3.setVisibility(View.GONE);
        }


        return convertView;
    }

    @Override
    public ArrayList<Integer> getViewTypes() {
        // A single layout, so every row inflates the topic row layout.
        return new TopicViewTypes(this);
    }

    @Override
    public int getCount() {
        // Example: 7 items give ceil(7 / 3) = 3 rows, and the last row holds only item 6.
        return (int) Math.ceil(((double) items.size()) / 3);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }
}

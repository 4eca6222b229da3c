/*
 * List-view adapter for headline rows with an image, title, content and a tag. Tapping the tag
 * opens the tag's link, and tapping anywhere else on the row opens the headline's link. Both go
 * through the headline click listeners, which read the context from this adapter.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.HeadLinesItem;

import java.util.ArrayList;

import app.image.RoundedCornerTransformation;
import app.util.DisplayUtils;
import app.util.GlideManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class HeadLinesListAdapter extends ItemListAdapter<HeadLinesItem> {
    public HeadLinesListAdapter(Context context) {
        super(context);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent, RowHolder holder) {
        ImageView iconView = (ImageView) holder.findView(convertView, R.id.image);
        TextView titleView = (TextView) holder.findView(convertView, R.id.title);
        TextView contentView = (TextView) holder.findView(convertView, R.id.content);
        TextView tagView = (TextView) holder.findView(convertView, R.id.tag);
        HeadLinesItem item = getItem(position);
        titleView.setText(item.getTitle());
        contentView.setText(item.getContent());
        // The image loads only when a context exists; it is fitted, rounded by
        // RoundedCornerTransformation and shown over a loading placeholder until it arrives.
        if (context != null) {
            GlideManager.getRequestManager(context).load(item.getPic())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .fitCenter()
                    .placeholder(R.drawable.default_loading)
                    .transform(new RoundedCornerTransformation(
                            context, 90, 90,
                            DisplayUtils.dpToPx(context, 2), 0))
                    .into(iconView);
        }
        // New listeners are attached on every bind, so a recycled row always opens the item now at
        // its position.
        tagView.setText(item.getTag().getTitleShow());
        tagView.setOnClickListener(new HeadLineTagClickListener(this, item));
        convertView.setOnClickListener(new HeadLineLinkClickListener(this, item));
        return convertView;
    }

    @Override
    public ArrayList<Integer> getViewTypes() {
        return new HeadLinesMiddleViewTypes(this);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not the headlines' own ids.
        return position;
    }
}

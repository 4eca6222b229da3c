/*
 * Lists favorite items using the single layout from FenreFenLayoutList. Each row shows a rounded
 * icon, a title, an intro and a tag; tapping the tag opens the item's url, and tapping the row
 * logs the tap and then opens it. updateFavorite keeps the list in step with a favorite-state
 * change by removing or appending the item and refreshing the view.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.FenreFenInfo;

import java.util.ArrayList;
import java.util.Iterator;

import app.image.RoundedCornerTransformation;
import app.util.DisplayUtils;
import app.util.GlideManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class FenreFenListAdapter extends BaseListAdapter<FenreFenInfo> {
    public FenreFenListAdapter(Context context) {
        super(context);
    }

    @Override
    public ArrayList<Integer> getViewTypes() {
        return new FenreFenLayoutList(this);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so they shift when updateFavorite removes an item.
        return position;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent, BaseListAdapter.BaseViewHolder holder) {
        ImageView imageView = (ImageView) holder.findView(convertView, R.id.image);
        TextView titleView = (TextView) holder.findView(convertView, R.id.title);
        TextView contentView = (TextView) holder.findView(convertView, R.id.content);
        TextView tagView = (TextView) holder.findView(convertView, R.id.tag);

        FenreFenInfo info = getItem(position);
        // With no context or no item, the views keep the recycled row's previous content.
        if (this.context != null && info != null) {
            titleView.setText(info.title);
            contentView.setText(info.intro);
            GlideManager.getRequestManager(context).load(info.icon).fitCenter().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_loading)
                    .transform(new BitmapTransformation[]{new RoundedCornerTransformation(context, 90.0F, 90.0F, DisplayUtils.dp2px(context, 2.0F), 0)})
                    .into(imageView);
            tagView.setText(info.tag);
            tagView.setOnClickListener(new FenreFenLinkClickListener(this, info));

        }
        convertView.setOnClickListener(new FenreFenItemClickListener(this, info));
        return convertView;
    }


    /**
     * Returns true only when the list changed. Example with ids 1, 2 and 3: info 2 that is not a
     * favorite removes 2; then info 4 that is a favorite is appended, giving 1, 3, 4; info 5 that
     * is not a favorite matches nothing and returns false.
     */
    public boolean updateFavorite(FenreFenInfo info) {
        Iterator<FenreFenInfo> iterator = items.iterator();

        while (iterator.hasNext()) {
            if (iterator.next().id == info.id) {
                if (!info.isFavorite()) {
                    // delete
                    iterator.remove();
                    notifyDataSetChanged();
                    return true;
                }
            }
        }

        if (info.isFavorite()) {
            // insert
            items.add(info);
            notifyDataSetChanged();
            return true;
        }

        return false;
    }
}

/*
 * Shows the items of one OPEntrances as icon-and-title rows, all using the single layout from
 * TagLayoutList. Each row gets a FixedEntranceClickListener that logs the tap and follows the
 * item's link.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.LinkItem;
import com.norbeza.zhoumo.data.OPEntrances;

import java.util.ArrayList;

import app.util.GlideManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class EntranceListAdapter extends BaseListAdapter<LinkItem> {
    public OPEntrances entrances;

    public EntranceListAdapter(Context context, OPEntrances entrances) {
        super(context);
        this.entrances = entrances;
        addItems(entrances.getItems());
    }

    @Override
    public ArrayList<Integer> getViewTypes() {
        return new TagLayoutList(this);
    }

    @Override
    public long getItemId(int position) {
        LinkItem item = getItem(position);
        // A missing item yields id 0 instead of throwing.
        return null != item ? item.getId() : 0L;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent, BaseListAdapter.BaseViewHolder holder) {
        LinkItem tag = getItem(position);
        TextView titleView = (TextView) holder.findView(convertView,R.id.title);
        ImageView iconView = (ImageView) holder.findView(convertView,R.id.icon);

        titleView.setText(tag.getTitle());
        // With no context the icon load is skipped, and the recycled view keeps whatever image it
        // had.
        if (null != context) {
            GlideManager.getRequestManager(this.context).load(tag.getIcon()).placeholder(R.drawable.default_loading_bg).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iconView);
        }

        // The same LinkItem serves both as the link target passed to LinkClickListener and as the
        // item used for logging.
        convertView.setOnClickListener(new FixedEntranceClickListener(this, this.context, tag, tag));
        return convertView;
    }
}

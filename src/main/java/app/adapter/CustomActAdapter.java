/*
 * Feeds the acts of one OPActs block into a list, one row per act, and wires each row to a
 * CustomActClickListener that logs the tap and then opens the act. bindView fills the picture,
 * title, address and tags itself and hands price, status and follow button to inherited bind
 * helpers. The special flag switches every row between the scroll-item layout and the main
 * act-list layout. eventName is shared with the click listeners, which read it and store a default
 * when it is null.
 */
package app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.GlideManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.OPActs;

import java.util.ArrayList;

public class CustomActAdapter extends ActListAdapter
{

    /**
     * Analytics event name used by CustomActClickListener; null until the four-argument
     * constructor sets it or the first click stores the default.
     */
    public String eventName;
    public OPActs opActs;
    /**
     * When true, every row uses item_special_scroll_item instead of item_main_act_list_act.
     */
    public boolean special;

    public CustomActAdapter(Context context, OPActs opacts)
    {
        super(context);
        opActs = opacts;
        addItems(opacts.getActs());
    }

    public CustomActAdapter(Context context, OPActs opacts, boolean special)
    {
        super(context);
        opActs = opacts;
        this.special = special;
        addItems(opacts.getActs());
    }

    public CustomActAdapter(Context context, OPActs opacts, boolean special, String eventName)
    {
        this(context, opacts, special);
        this.eventName = eventName;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent, BaseListAdapter.BaseViewHolder holder)
    {
        // A null item returns the passed-in view as it is, with no new click listener set.
        Act act = (Act)getItem(position);
        if (act != null)
        {
            ImageView imageView = (ImageView)holder.findView(convertView, R.id.pic);
            TextView titleView = (TextView)holder.findView(convertView, R.id.title);
            TextView addressView = (TextView)holder.findView(convertView, R.id.address);
            TextView tagView = (TextView)holder.findView(convertView, R.id.tv_tag);
            TextView marketingTagView = (TextView)holder.findView(convertView, R.id.marketing_tag);
            String imageUrl = act.getCompatibleListImage();
            if (!TextUtils.isEmpty(imageUrl) && context != null)
            {
                // SOURCE caches the downloaded original on disk, and centerCrop fills the pic
                // view, which shows default_loading_bg until the load finishes.
                GlideManager.getRequestManager(context).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().placeholder(R.drawable.default_loading_bg).into(imageView);
            }
            // A non-empty titleListShow wins over title: with titleListShow "" and title "Jazz
            // night", the row shows "Jazz night".
            if (act.titleListShow != null && act.titleListShow.length() > 0)
            {
                titleView.setText(act.titleListShow);
            } else
            {
                titleView.setText(act.title);
            }
            addressView.setText(act.getCompatiblePOITitle());
            String topicTag = act.getTopicTag();
            if (TextUtils.isEmpty(topicTag))
            {
                // An empty topic tag is gone, so it takes no space.
                tagView.setVisibility(View.GONE);
            } else
            {
                tagView.setText(topicTag);
                tagView.setVisibility(View.VISIBLE);
            }
            // the marketing tag view only exists in some item layouts
            if (marketingTagView != null)
            {
                String marketingTag = act.getMarketingTag();
                if (TextUtils.isEmpty(marketingTag))
                {
                    marketingTagView.setVisibility(View.GONE);
                } else
                {
                    marketingTagView.setVisibility(View.VISIBLE);
                    marketingTagView.setText(marketingTag);
                }
            }
            bindPrice(act, convertView, holder);
            bindStatus(act, convertView, holder);
            bindFollowButton(act, convertView, holder);
            // The bundle reaches ActClickListener through CustomActClickListener's super call.
            Bundle bundle = new Bundle();
            bundle.putString("source", "idx_custom_page");
            // This is the OPActs block's position. The row index goes to the listener
            // separately.
            bundle.putString("position", (new StringBuilder()).append("").append(opActs.getPosition()).toString());
            // The same act is passed both as the act to open and as the trackedAct whose id is
            // logged.
            convertView.setOnClickListener(new CustomActClickListener(this, act, context, bundle, act, position));
        }
        return convertView;
    }

    @Override
    public ArrayList<Integer> getViewTypes()
    {
        return new ItemLayoutList(this);
    }

    @Override
    public int getItemViewType(int i)
    {
        // The position i is not read, so all rows of one adapter share a single view type.
        if (special)
        {
            return indexOfViewType(R.layout.item_special_scroll_item);
        } else
        {
            return indexOfViewType(R.layout.item_main_act_list_act);
        }
    }
}

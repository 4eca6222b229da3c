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

/**
 * Act list for one OPActs block. Rows use either the special scroll layout or the main act layout.
 */
public class CustomActAdapter extends ActListAdapter
{

    /**
     * May stay null, in which case CustomActClickListener stores a default on the first click.
     */
    public String eventName;
    public OPActs opActs;
    public boolean special;

    public CustomActAdapter(Context context, OPActs opacts)
    {
        super(context);
        opActs = opacts;
        // Items are taken from opacts at construction only.
        addItems(opacts.getActs());
    }

    public CustomActAdapter(Context context, OPActs opacts, boolean flag)
    {
        super(context);
        opActs = opacts;
        special = flag;
        addItems(opacts.getActs());
    }

    public CustomActAdapter(Context context, OPActs opacts, boolean flag, String s)
    {
        this(context, opacts, flag);
        eventName = s;
    }

    @Override
    public View bindView(int i, View view, ViewGroup viewgroup, BaseListAdapter.BaseViewHolder baseviewholder)
    {
        Act act = (Act)getItem(i);
        if (act != null)
        {
            ImageView imageview = (ImageView)baseviewholder.findView(view, R.id.pic);
            TextView textview = (TextView)baseviewholder.findView(view, R.id.title);
            TextView textview1 = (TextView)baseviewholder.findView(view, R.id.address);
            TextView textview2 = (TextView)baseviewholder.findView(view, R.id.tv_tag);
            TextView textview3 = (TextView)baseviewholder.findView(view, R.id.marketing_tag);
            String s = act.getCompatibleListImage();
            // With an empty URL or no context, the image view is left untouched.
            if (!TextUtils.isEmpty(s) && context != null)
            {
                GlideManager.getRequestManager(context).load(s).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().placeholder(R.drawable.default_loading_bg).into(imageview);
            }
            // Prefers the list title, falling back to title when it is null or empty.
            if (act.titleListShow != null && act.titleListShow.length() > 0)
            {
                textview.setText(act.titleListShow);
            } else
            {
                textview.setText(act.title);
            }
            textview1.setText(act.getCompatiblePOITitle());
            String s1 = act.getTopicTag();
            if (TextUtils.isEmpty(s1))
            {
                // An empty topic tag is gone, so it takes no space.
                textview2.setVisibility(View.GONE);
            } else
            {
                textview2.setText(s1);
                textview2.setVisibility(View.VISIBLE);
            }
            // the marketing tag view only exists in some item layouts
            if (textview3 != null)
            {
                String s2 = act.getMarketingTag();
                if (TextUtils.isEmpty(s2))
                {
                    textview3.setVisibility(View.GONE);
                } else
                {
                    textview3.setVisibility(View.VISIBLE);
                    textview3.setText(s2);
                }
            }
            // Price, status and follow views are bound by ActListAdapter.
            bindPrice(act, view, baseviewholder);
            bindStatus(act, view, baseviewholder);
            bindFollowButton(act, view, baseviewholder);
            Bundle bundle = new Bundle();
            bundle.putString("source", "idx_custom_page");
            // This is the OPActs block's position. The row index i goes to the listener
            // separately.
            bundle.putString("position", (new StringBuilder()).append("").append(opActs.getPosition()).toString());
            // A new listener is made on every bind, so it always holds the act currently shown in
            // this row.
            view.setOnClickListener(new CustomActClickListener(this, act, context, bundle, act, i));
        }
        return view;
    }

    @Override
    public ArrayList<Integer> getViewTypes()
    {
        return new ItemLayoutList(this);
    }

    @Override
    public int getItemViewType(int i)
    {
        // special is fixed at construction, so every row shares one view type.
        if (special)
        {
            return indexOfViewType(R.layout.item_special_scroll_item);
        } else
        {
            return indexOfViewType(R.layout.item_main_act_list_act);
        }
    }
}

/*
 * Shows recommended shops as list rows with an avatar, title, summary, an activity and follower
 * line and a follow toggle. Clicking a row opens the shop's detail screen, and the follow button
 * follows or unfollows the shop through the network client. Each row's follow button gets its own
 * listener bound to that row's Shop object. On a successful reply the listener flips the shop's
 * followed flag and follower count in place and calls notifyDataSetChanged, so the next bind
 * redraws the row from the updated model.
 */
package com.norbeza.zhoumo.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbeza.lib.network.client.ZWRequest;
import com.norbeza.lib.network.client.ZWResponse;
import com.norbeza.lib.network.client.ZWResponseHandler;
import com.norbeza.lib.util.EventUtils;
import com.norbeza.lib.util.Util;
import com.norbeza.lib.widget.URLImageView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.client.ShopClient;
import com.norbeza.zhoumo.data.Shop;
import com.norbeza.zhoumo.ui.activity.ShopActivity;

import java.util.HashMap;

public class ShopRecommendAdapter extends BaseImgAdapter<Shop> implements AdapterView.OnItemClickListener {

    public ShopRecommendAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int currentPosition) {
        return R.layout.item_shop_recommend;
    }

    @Override
    protected View bindView(int currentPosition, View view, ViewGroup viewGroup, ViewHolder holder) {
        URLImageView avatar = (URLImageView)holder.findView(view, R.id.shop_avatar);
        TextView title = (TextView)holder.findView(view, R.id.shop_title);
        TextView summary = (TextView)holder.findView(view, R.id.shop_summary);
        TextView intro = (TextView)holder.findView(view, R.id.shop_intro);
        TextView btnFollow = (TextView)holder.findView(view, R.id.btn_follow);

        Shop shop = getItem(currentPosition);

        avatar.loadImage(shop.getIcon(), R.drawable.collect_head_poi);
        title.setText(shop.getTitle());
        summary.setText(shop.getSummary());

        // A count of -1 marks it as absent, and these flags are true in that case, so an absent
        // count is left out of the line. With 3 activities and 12 followers the text is 3活动·12粉丝.
        // With activities at -1 it is just 12粉丝, because the separator is only added after an
        // activity count. With both at -1 it is empty.
        boolean actCountValid = shop.getActCount() == -1;
        boolean followCountValid = shop.getFollowerCount() == -1;
        StringBuffer introBuf = new StringBuffer();
        introBuf.append(actCountValid ? "" : shop.getActCount() + "活动")
                .append(followCountValid ? "" : ((actCountValid ? "" : "·") + shop.getFollowerCount() + "粉丝"));
        intro.setText(introBuf);

        // Button text and colour are set on every bind because rows are recycled and would
        // otherwise keep the previous shop's state.
        if (shop.isFollowed()) {
            btnFollow.setText(R.string.is_followed);
            btnFollow.setTextColor(context.getResources().getColor(R.color.main_tips3));
        } else {
            btnFollow.setText(R.string.follow);
            btnFollow.setTextColor(context.getResources().getColor(R.color.main_tips2));
        }

        // A new listener is attached on each bind so a recycled button always acts on the shop now
        // shown in that row.
        btnFollow.setOnClickListener(new ShopFollowClickListener(context, shop, view, holder));

        return view;
    }

    @Override
    public long getItemId(int position) {
        // Uses the shop's own id rather than the position, so the id passed to click listeners
        // identifies the shop.
        return items.get(position).getId();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(items == null || items.size() < 1) return ;

        // The item is taken from the parent's adapter, not from items, so the position is read
        // against whatever adapter the list view holds.
        final Shop item = (Shop)parent.getAdapter().getItem(position);
        if(item == null) return ;

        EventUtils.trackEvent(context, "find.shop.click", new HashMap<String, String>() {
            {
                put("id", "" + item.getId());
            }
        });

        // The whole Shop is put in the intent as an extra, so the detail screen receives it
        // without another lookup.
        Intent intent = new Intent(context, ShopActivity.class);
        intent.putExtra("shop", item);
        context.startActivity(intent);
    }

    /**
     * Follow toggle for one row; it keeps the shop from the bind that created it and the button
     * found in that row's view.
     */
    class ShopFollowClickListener implements View.OnClickListener {
        Context context;
        Shop shop;
        TextView followButton;

        public ShopFollowClickListener(Context context, Shop shop, View view, ZWBaseAdapter.ViewHolder holder) {
            this.context = context;
            this.shop = shop;
            this.followButton = (TextView) holder.findView(view, R.id.btn_follow);
        }

        @Override
        public void onClick(View v) {
            if (this.shop == null)
                return;

            // Disabled until the response arrives so repeat taps cannot send a second request for
            // the same shop.
            followButton.setEnabled(false);

            // The action is logged before the request, from the state at tap time, so it is
            // recorded even if the request fails.
            EventUtils.trackEvent(context, "find.shopfollow.click", new HashMap<String, String>() {
                {
                    put("id", "" + shop.getId());
                    put("action", shop.isFollowed() ? "unfollow" : "follow");
                }
            });

            // Passes 0 to unfollow a followed shop and 1 to follow one that is not; the flag is
            // read again in the response to pick which local update to apply.
            ShopClient.followShop(this.shop.getId(), this.shop.isFollowed() ? 0 : 1, new ZWResponseHandler() {
                @Override
                public void onResponse(ZWRequest request, ZWResponse response) {
                    // Re-enabled on both outcomes; on error the shop and button are left unchanged
                    // and only the message is shown.
                    followButton.setEnabled(true);
                    if (response.isError()) {
                        Toast.makeText(context, response.errorMessage, Toast.LENGTH_SHORT).show();
                    } else {
                        if (shop.isFollowed()) {
                            followButton.setText(R.string.follow);
                            followButton.setTextColor(ShopRecommendAdapter.this.context.getResources().getColor(R.color.main_tips2));
                            shop.setFollowed(false);
                            // The follower count is adjusted locally by one instead of being
                            // reloaded, so unfollowing a shop with 12 followers shows 11.
                            shop.setFollowerCount(shop.getFollowerCount() - 1);

                            Toast.makeText(context, R.string.cancel_followed, Toast.LENGTH_SHORT).show();
                        } else {
                            followButton.setText(R.string.is_followed);
                            followButton.setTextColor(ShopRecommendAdapter.this.context.getResources().getColor(R.color.main_tips3));
                            shop.setFollowed(true);
                            shop.setFollowerCount(shop.getFollowerCount() + 1);

                            Toast.makeText(context, R.string.is_followed, Toast.LENGTH_SHORT).show();
                        }
                        // Rebinding all rows keeps the intro line in step with the new follower
                        // count, which the button update above does not touch.
                        notifyDataSetChanged();
                        app.common.util.AppHelper.followShop(shop);
                    }
                }
            });
        }
    }
}

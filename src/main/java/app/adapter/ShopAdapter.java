/*
 * List adapter for shops showing an avatar, a verified badge, a title and a summary. It also
 * serves as the list's item click handler, opening ShopActivity with the clicked shop.
 * updateFollowState copies a new follow state onto the matching shop and adjusts its follower
 * count by one. Item ids are shop ids.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Shop;
import com.norbeza.zhoumo.shop.ShopActivity;
import com.norbeza.zhoumo.widget.RoundImageView;

import java.util.ArrayList;

import app.util.GlideManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ShopAdapter extends ItemListAdapter<Shop> implements AdapterView.OnItemClickListener {

    public OnShopSelectedListener listener;

    public ShopAdapter(Context context) {
        super(context);
    }

    public void setListener(OnShopSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public ArrayList<Integer> getViewTypes() {
        return new ShopViewTypes(this);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An unset or empty list ignores the click.
        if (items == null || items.size() < 1) {
            return;
        }
        // Reads the item through the parent's adapter, so the position is counted the way the
        // parent counts it.
        Shop shop = (Shop) parent.getAdapter().getItem(position);
        if (shop!= null) {
            Intent intent = new Intent(context, ShopActivity.class);
            // The whole Shop goes into the intent under the key "shop".
            intent.putExtra("shop", shop);
            context.startActivity(intent);
        }
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent, RowHolder holder) {
        RoundImageView iconView = (RoundImageView)holder.findView(convertView, R.id.shop_avatar);
        ImageView ic_vf = (ImageView)holder.findView(convertView, R.id.ic_verified);
        TextView title = (TextView)holder.findView(convertView, R.id.shop_title);
        TextView tip = (TextView)holder.findView(convertView, R.id.shop_summary);
        Shop shop = getItem(position);
        if (context != null && shop != null) {
            GlideManager.getRequestManager(context)
                    .load(shop.getIcon())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.collect_head_poi)
                    .into(iconView);
            // Only an authen value of 2 shows the verified badge; otherwise the badge is hidden,
            // so recycled rows do not keep it.
            if (2 == shop.getAuthen()) {
                ic_vf.setVisibility(View.VISIBLE);
            } else {
                ic_vf.setVisibility(View.GONE);
            }
            title.setText(shop.getTitle());
            tip.setText(shop.getSummary());
        }
        return convertView;
    }

    /**
     * Updates the first shop with the same id: a followed state adds one follower and an
     * unfollowed state removes one, so a count of 10 becomes 11 or 9. Returns true after
     * refreshing the list, or false with nothing changed if no id matches.
     */
    public boolean updateFollowState(Shop shop) {
        for (Shop model : items) {
            if (model.getId() == shop.getId()) {
                model.setFollowed(shop.isFollowed());
                model.setFollowerCount(shop.isFollowed() ? model.getFollowerCount() + 1 : model.getFollowerCount() - 1);
                notifyDataSetChanged();
                return true;
            }
        }
        return false;
    }

    public interface OnShopSelectedListener {
        public void onShopSelected(int position);
    }
}

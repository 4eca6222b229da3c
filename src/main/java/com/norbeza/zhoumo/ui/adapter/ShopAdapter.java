/*
 * Lists shops with icon, title and summary, opens ShopActivity for a tapped row, and lets callers
 * update, find or remove a shop by matching its id against the held items.
 */
package com.norbeza.zhoumo.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norbeza.lib.widget.URLImageView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Shop;
import com.norbeza.zhoumo.ui.activity.ShopActivity;

public class ShopAdapter extends ZWBaseAdapter<Shop> implements AdapterView.OnItemClickListener
{

	public ShopAdapter(Context context) {
		super(context);
	}

	@Override public int getItemLayoutId(int position) {
		return R.layout.item_shop;
	}

	@Override public long getItemId(int i) {
		// The shop's own id serves as the row id.
		return items.get(i).getId();
	}

	@Override
	protected View bindView( int position, View convertView, ViewGroup parent, ViewHolder holder ) {
		URLImageView avatar=(URLImageView) holder.findView(convertView, R.id.shop_avatar);
		TextView shopTitle = (TextView)holder.findView(convertView,R.id.shop_title);
		TextView summary = (TextView)holder.findView(convertView, R.id.shop_summary);
		Shop p = getItem(position);
		avatar.loadImage(p.getIcon(), R.drawable.collect_head_poi);
		shopTitle.setText(p.getTitle());
		summary.setText(p.getSummary());
		return convertView;
	}

	/**
	 * Copies the given shop's follow flag onto the listed shop with the same id and moves its
	 * follower count by one; e.g. 10 becomes 11 when followed and 9 when unfollowed. Returns false
	 * without refreshing when no id matches.
	 */
	public boolean updateFollowState(Shop shop){
		for (Shop s : items) {
			if(s.getId()==shop.getId()){
				s.setFollowed(shop.isFollowed());
				s.setFollowerCount(shop.isFollowed() ? s.getFollowerCount() + 1 : s.getFollowerCount() - 1);
				notifyDataSetChanged();
				return true;
			}
		}
		return false;
	}

	public NewActCountListener newActCountListener;

	public void setNewActCountListener(NewActCountListener listener) {
		this.newActCountListener = listener;
	}

	public boolean containsShop(Shop shop) {
		for (Shop s : items) {
			if (s.getId() == shop.getId()) {
				return true;
			}
		}
		return false;
	}

	/** Removes the listed shop with the same id, if any. */
	public void removeShop(Shop shop) {
		for (Shop s : items) {
			if (s.getId() == shop.getId()) {
				removeItem(s);
				return;
			}
		}
	}

	/** Told the followed shops' count of new acts with each page. */
	public interface NewActCountListener {
		void showNewActCount(int count);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// No shops held means there is nothing to open.
		if(items==null || items.size()<1) return;
		// The item comes from the AdapterView's own adapter, so position i is read in that
		// adapter's terms; a null item opens nothing.
		Shop p = (Shop)adapterView.getAdapter().getItem(i);
		if(p!=null){
			Intent intent = new Intent(context, ShopActivity.class);
			intent.putExtra("shop",p);
			context.startActivity(intent);
		}
	}
}

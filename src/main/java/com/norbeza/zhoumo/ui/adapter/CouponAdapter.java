/*
 * Renders coupons with a rounded amount, title, requirement and validity range. Left padding on
 * the amount depends on its digit count, and the last row has no bottom gap. A coupon flagged as
 * newly inserted slides in once.
 */
package com.norbeza.zhoumo.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.DisplayUtils;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Coupon;

public class CouponAdapter extends ZWBaseAdapter<Coupon> {

	public CouponAdapter(Context context) {
		super(context);

	}

	@Override
	public int getItemLayoutId(int position) {
		return R.layout.coupon_list_item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	protected View bindView(int position, View convertView, ViewGroup parent,
			ViewHolder holder) {
		ImageView imgTicketLeft = holder.findView(convertView,
				R.id.img_ticket_left);
		ImageView imgTicketRight = holder.findView(convertView,
				R.id.img_ticket_right);
		TextView tVCouponAmount = holder
				.findView(convertView, R.id.coupon_amount);
		TextView tVCouponTitle = holder
				.findView(convertView, R.id.coupon_title);
		TextView tVCouponRequirement = holder.findView(convertView,
				R.id.coupon_requirement);
		TextView tVCouponExpire = holder.findView(convertView,
				R.id.coupon_expire);
		convertView.setTag(holder);

		// Resets the padding first, because a recycled row may still carry the padding set for an
		// earlier coupon.
		tVCouponAmount.setPadding(0, 0, 0, 0);

		final Coupon coupon = getItem(position);

		// The amount string is parsed as a float and rounded, so "9.5" becomes 10. A non-numeric
		// amount throws NumberFormatException out of bindView.
		int amount = Math.round(Float.parseFloat(coupon.getAmount()));
		
		// Amounts under 10 get 24dp of left padding, 10 to 99 get 11dp, and 100 or more keep 0.
		// For example, "9.6" rounds to 10 and gets 11dp.
		if (amount < 10) 
			tVCouponAmount.setPadding(DisplayUtils.dip2px(context, 24), 0, 0, 0);
		else if (amount < 100)
			tVCouponAmount.setPadding(DisplayUtils.dip2px(context, 11), 0, 0, 0);
		

		tVCouponAmount.setText(amount + "");

		tVCouponTitle.setText(coupon.getTitle());

		tVCouponRequirement.setText(coupon.getRequirement());

		tVCouponExpire.setText(coupon.getExpireBegin() + "至"
				+ coupon.getExpireEnd() + "有效");

		// Every row but the last gets a 13dp bottom gap.
		if (position == getCount() - 1)
			convertView.setPadding(0, 0, 0, 0);
		else
			convertView.setPadding(0, 0, 0,
					DisplayUtils.dip2px(context, 13));
		// The flag is cleared before animating, so the slide-in plays once per insertion and not
		// on later rebinds.
		if (coupon.isInsertNew()) {
			coupon.setInsertNew(false);
			Animation animationSet = AnimationUtils.loadAnimation(context,
					R.anim.abc_slide_in_top);
			convertView.setAnimation(animationSet);
			animationSet.start();
		}
		return convertView;
	}
}

/*
 * Shows coupons in three modes chosen by a type string at construction: the user's own list, an
 * unusable list, and a list for picking a coupon for an order. replaceItems adds a placeholder
 * coupon among the given ones, sorts them all by descending weight with CouponWeightComparator,
 * and records where the placeholder landed. In order mode, bindView draws that placeholder as a
 * divider row instead of a coupon. setCoupons skips all of this and shows the list as given.
 * bindView first restores default visibility and colours on the recycled row, then the mode branch
 * overrides them.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Coupon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CouponAdapter extends ItemListAdapter<Coupon> {

    public static final String ORDER_COUPON = "order_coupon";    // 订单可抵用优惠券列表
    public static final String USELESS_COUPON = "useless_coupon";
    public static final String MY_COUPON = "my_coupon";    //  我的优惠券列表
    /**
     * Status codes are compared with Coupon.getStatus in bindView: unusable mode picks an icon for
     * -1, 1 and 2, and order mode greys entries with 3.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_USED = 1; // 已使用
    public static final int STATUS_PROCESSING = 2; // 进行中
    public static final int STATUS_RESERVED_3 = 3;
    public static final int STATUS_RESERVED_4 = 4;
    public static final int STATUS_EXPIRED = -1; // 已过期
    public static final int STATUS_INVALID = -2;
    /**
     * Compared case-insensitively with the three type constants; any other value gets only the
     * default styling.
     */
    private String couponType;

    /**
     * Index the placeholder landed on after the last replaceItems sort; setCoupons does not update
     * it.
     */
    private int selectedIndex;

    /**
     * Row highlighted in order mode; starts at the first row.
     */
    private int selectedPosition = 0;

    public CouponAdapter(Context context, String type) {
        super(context);
        couponType = type;
    }

    /**
     * Builds the divider entry with id -1 and status -5, which bindView checks for. Its text
     * fields are "1", so the amount parses to 1 during binding and the other views receive
     * non-null text.
     */
    private Coupon createPlaceholderCoupon() {
        Coupon placeholder = new Coupon();
        placeholder.setId(-1);
        placeholder.setStatus(-5);
        placeholder.setAmount("1");
        placeholder.setTitle("1");
        placeholder.setExpireBegin("1");
        placeholder.setExpireEnd("1");
        placeholder.setRequirement("1");
        return placeholder;
    }

    @Override
    public void replaceItems(List<Coupon> couponList) {
        // Existing rows are dropped first, so each call replaces the list rather than appending to
        // it.
        if (!items.isEmpty()) {
            items.clear();
        }
        Coupon placeholder = createPlaceholderCoupon();
        items.add(placeholder);
        items.addAll(couponList);
        // Coupons weighted above the placeholder sort before it and the rest after it.
        // Collections.sort is stable, and the placeholder was added first, so on equal weight it
        // stays ahead of those coupons.
        Collections.sort(items, new CouponWeightComparator(this));
        // Looked up after sorting, because the sort moves the placeholder.
        selectedIndex = items.indexOf(placeholder);
        notifyDataSetChanged();
    }

    @Override
    public ArrayList<Integer> getViewTypes() {
        return new CouponViewTypes(this);
    }

    /** The list as given, without the useless-coupon divider. */
    public void setCoupons(List<Coupon> coupons) {
        // Calls the base replace directly, skipping the placeholder and the sort done by the
        // override.
        super.replaceItems(coupons);
    }

    /** The list with the useless-coupon divider (see replaceItems). */
    public void setCouponsWithUseless(List<Coupon> coupons) {
        replaceItems(coupons);
    }

    public void updateUnavailable(List<Coupon> coupons) {
        replaceItems(coupons);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so after a replace and sort they no longer follow the same coupon.
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        // Only stores the index; the highlight moves when the affected rows are next bound, and
        // nothing here triggers that.
        this.selectedPosition = position;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent, RowHolder holder) {
        TextView amount = (TextView) holder.findView(convertView, R.id.coupon_amount);
        TextView title = (TextView) holder.findView(convertView, R.id.coupon_title);
        TextView requirement = (TextView) holder.findView(convertView, R.id.coupon_requirement);
        TextView expire = (TextView) holder.findView(convertView, R.id.coupon_expire);
        TextView isPresent = (TextView) holder.findView(convertView, R.id.is_present);
        TextView limitation = (TextView) holder.findView(convertView, R.id.limitation);
        ImageView status = (ImageView) holder.findView(convertView, R.id.status);
        RelativeLayout view = (RelativeLayout) holder.findView(convertView, R.id.coupon_view);
        LinearLayout uselessCoupon = (LinearLayout) holder.findView(convertView, R.id.useless_coupon_txt);
        ImageView chooseIcon = (ImageView) holder.findView(convertView, R.id.choose_icon);
        TextView yuan = (TextView) holder.findView(convertView, R.id.yuan);
        ImageView circle = (ImageView) holder.findView(convertView, R.id.ticket_circle);
        ImageView skipView = (ImageView) holder.findView(convertView, R.id.btn_skip);


        // A recycled row may come from the divider, which hides the coupon card and the circle, so
        // the defaults are restored before binding.
        view.setVisibility(View.VISIBLE);
        uselessCoupon.setVisibility(View.GONE);
        circle.setVisibility(View.VISIBLE);
        skipView.setVisibility(View.GONE);

        // Whole amounts drop the decimal part: "20.0" parses to 20.0, equals (int) 20 and is shown
        // as "20", while "9.5" is shown as given. A non-numeric amount makes parseFloat throw.
        float am = Float.parseFloat(getItem(position).getAmount());

        Coupon coupon = getItem(position);
        if (am == (int) am) {
            amount.setText(String.valueOf(Math.round(Float.parseFloat(coupon.getAmount()))));
        } else {
            amount.setText(coupon.getAmount());
        }
        title.setText(coupon.getTitle());
        requirement.setText(coupon.getRequirement());

        expire.setText(context.getString(R.string.format_available_date, coupon.getExpireBegin(), coupon.getExpireEnd()));
        // The limitation row appears only when the limitation is non-empty, prefixed with the
        // limitation label string.
        if (!TextUtils.isEmpty(coupon.getLimitation())) {
            limitation.setVisibility(View.VISIBLE);
            limitation.setText(context.getString(R.string.limitation) + coupon.getLimitation());
        } else {
            limitation.setVisibility(View.GONE);
        }
        // always white background. Adjust text color.
        view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_white_bg));
        title.setTextColor(context.getResources().getColor(R.color.main_tips1));
        requirement.setTextColor(context.getResources().getColor(R.color.main_blue));
        expire.setTextColor(context.getResources().getColor(R.color.main_tips2));
        isPresent.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_pink_bg));

        yuan.setTextColor(context.getResources().getColor(R.color.main_blue));
        amount.setTextColor(context.getResources().getColor(R.color.main_blue));
        circle.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ticket_blue_circle));

        // display animation for newly inserted coupons
        if (coupon.isInsertNew()) {
            // The flag is cleared before animating, so the slide-in plays only on the first bind
            // and not when the row is rebound on scroll.
            coupon.setInsertNew(false);
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.abc_slide_in_top);
            convertView.setAnimation(anim);
            anim.start();
        }

        if (MY_COUPON.equalsIgnoreCase(couponType)) {
            // In the user's own list, a present value of 1 shows the present badge, and the skip
            // button is always shown.
            if (coupon.getPresent() == 1) {
                isPresent.setVisibility(View.VISIBLE);
            } else {
                isPresent.setVisibility(View.GONE);
            }
            skipView.setVisibility(View.VISIBLE);
        } else if (USELESS_COUPON.equalsIgnoreCase(couponType)) {
            // Unusable mode greys text, amount and circle. A status icon marks expired, used or
            // in-progress coupons; other statuses hide the icon.
            if (coupon.getPresent() == 1) {
                // Same badge as in the own-list mode, but on a grey background in unusable mode.
                isPresent.setVisibility(View.VISIBLE);
                isPresent.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_gray_bg));
            } else {
                isPresent.setVisibility(View.GONE);
            }
            view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_white_bg));
            title.setTextColor(context.getResources().getColor(R.color.main_tips3));
            requirement.setTextColor(context.getResources().getColor(R.color.main_tips3));
            expire.setTextColor(context.getResources().getColor(R.color.main_tips3));
            if (!TextUtils.isEmpty(coupon.getLimitation())) {
                limitation.setVisibility(View.VISIBLE);
                limitation.setTextColor(context.getResources().getColor(R.color.main_tips3));
                limitation.setText(coupon.getLimitation());
            }

            yuan.setTextColor(context.getResources().getColor(R.color.main_tips3));
            amount.setTextColor(context.getResources().getColor(R.color.main_tips3));
            circle.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ticket_gray_circle));
            skipView.setVisibility(View.VISIBLE);
            // Replaces the text set just above, so in this mode the limitation always carries the
            // label prefix.
            limitation.setText(context.getString(R.string.limitation) + coupon.getLimitation());
            if (coupon.getStatus() == STATUS_EXPIRED) {
                status.setVisibility(View.VISIBLE);
                status.setImageResource(R.drawable.expired_icon);

            } else if (coupon.getStatus() == STATUS_USED) {
                status.setVisibility(View.VISIBLE);
                status.setImageResource(R.drawable.used_icon);

            } else if (coupon.getStatus() == STATUS_PROCESSING) {
                status.setVisibility(View.VISIBLE);
                status.setImageResource(R.drawable.process_icon);

            } else {
                status.setVisibility(View.GONE);
            }
        } else if (ORDER_COUPON.equalsIgnoreCase(couponType)) {
            limitation.setVisibility(View.GONE);
            skipView.setVisibility(View.GONE);
            // The selected row gets the highlight colour and the check icon; every other row gets
            // the white background and no icon.
            if (position == selectedPosition) {
                view.setBackgroundColor(context.getResources().getColor(R.color.coupon_selected));
                chooseIcon.setVisibility(View.VISIBLE);
            } else {
                view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_white_bg));
                chooseIcon.setVisibility(View.GONE);
            }
            // Status 3 keeps the coupon in the list but greys it, and its white background
            // overrides the selected highlight.
            if (coupon.getStatus() == STATUS_RESERVED_3) {

                view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_white_bg));
                title.setTextColor(context.getResources().getColor(R.color.main_tips3));
                requirement.setTextColor(context.getResources().getColor(R.color.main_tips3));
                expire.setTextColor(context.getResources().getColor(R.color.main_tips3));

                yuan.setTextColor(context.getResources().getColor(R.color.main_tips3));
                amount.setTextColor(context.getResources().getColor(R.color.main_tips3));
                circle.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ticket_gray_circle));
            }
            // placeholder entry added by replaceItems
            if (coupon.getStatus() == -5) {
                // The divider row hides the coupon card and its circle and shows only the
                // unusable-coupons text.
                view.setVisibility(View.GONE);
                uselessCoupon.setVisibility(View.VISIBLE);
                circle.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

}

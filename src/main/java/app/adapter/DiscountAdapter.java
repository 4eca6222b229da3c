/*
 * Feeds discounts to a radio-button chooser and adds a synthetic "no discount" row (id -1,
 * available -1) whenever the items are loaded. selectedId marks the checked row by matching
 * discount ids. price and quantity go to AppHelper.calcDiscount to show each usable discount's
 * saving. bindView picks one of three row styles from the available field: -1 for the no-discount
 * row, 0 for a discount whose conditions are not met, and any other value for a usable one.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import app.common.util.AppHelper;
import app.util.FontManager;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Discount;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DiscountAdapter extends BaseListAdapter<Discount> {
    public final String currencySymbol = "￥";
    /**
     * -1 matches the no-discount row's id, so that row is checked by default.
     */
    public long selectedId = -1;
	public double price = 0;
    public int quantity = 0;
	
	public DiscountAdapter(Context context, double price, int quantity) {
		super(context);
		this.price = price;
        this.quantity = quantity;
        // The synthetic row is added here so the list already holds one choice before replaceItems
        // is called.
        items.add(createNoDiscount());
	}
	
	private Discount createNoDiscount() {
        Discount discount = new Discount();
        // Id -1 lines up with the default selectedId, and available -1 is the marker bindView
        // checks for this row.
        discount.setId(-1);
        discount.setTitle("不使用优惠");
        discount.setTitle_discount("");
        discount.setInfo_res("不使用优惠");
        // 不使用优惠
        discount.setAvailable(-1);
        return discount;
    }
	
	public void setSelectedId(long id) {
		selectedId = id;
	}
	
	@Override
    public void replaceItems(List<Discount> items) {
        // Clearing and re-inserting the synthetic row keeps repeated calls from duplicating it.
        // The new discounts are appended after it, and notifyDataSetChanged then sorts everything.
        if (!this.items.isEmpty()) this.items.clear();
        this.items.add(createNoDiscount());
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }
	
	@Override
    public ArrayList<Integer> getViewTypes() {
        return new DiscountViewTypes(this);
    }

	@Override
	public long getItemId(int position) {
		// Row ids are discount ids, so the no-discount row reports -1.
		return getItem(position).getId();
	}
	
	@Override
	public View bindView(int position, View convertView, ViewGroup parent, BaseViewHolder holder) {
		Discount discount = getItem(position);

        RadioButton checkBox = holder.findView(convertView, R.id.radio_coupon);
        if(selectedId == discount.getId()){
            checkBox.setChecked(true);
        }else{
            checkBox.setChecked(false);
        }

        TextView price_discount = holder.findView(convertView, R.id.price_discount);
        LinearLayout title_discount_layout = holder.findView(convertView, R.id.title_discount_layout);
        TextView title_discount = holder.findView(convertView, R.id.title_discount);
        TextView discount_available_tips = holder.findView(convertView, R.id.discount_available_tips);
        // Background, text colour and size are reset on every bind because convertView may be a
        // recycled row that an earlier branch restyled.
        title_discount.setBackgroundResource(R.drawable.shape_rect_discount);
        TextView info_res_tv = holder.findView(convertView, R.id.info_res);
        info_res_tv.setTextColor(context.getResources().getColorStateList(R.color.main_tips2));
        info_res_tv.setTextSize(14);

        convertView.setTag(holder);

        // Visibilities go back to their defaults for the same recycling reason before the branches
        // below hide parts.
        price_discount.setVisibility(View.VISIBLE);
        title_discount.setVisibility(View.VISIBLE);
        title_discount_layout.setVisibility(View.VISIBLE);
        discount_available_tips.setVisibility(View.GONE);

        if(discount.getAvailable() == -1){
            // 不使用优惠
            price_discount.setVisibility(View.GONE);
            title_discount.setVisibility(View.GONE);
            title_discount_layout.setVisibility(View.GONE);

            info_res_tv.setText(discount.getTitle());
            info_res_tv.setTextSize(16);

            // This branch and the unmet branch return early, so FontManager.applyTypeface runs
            // only for usable discounts.
            return convertView;
        }
        if(discount.getAvailable() == 0){
            // 不满足优惠条件
            title_discount.setText(discount.getTitle());
            price_discount.setVisibility(View.GONE);
            title_discount.setBackgroundResource(R.drawable.shape_rect_undiscount);
            if(TextUtils.isEmpty(discount.getInfo_res())){
                info_res_tv.setText(discount.getTitle_discount());
            }else{
                // With both parts present the text reads "title_discount, info_res". An empty
                // info_res shows title_discount alone.
                info_res_tv.setText(String.format("%s, %s", discount.getTitle_discount(), discount.getInfo_res()));
            }
            info_res_tv.setTextColor(context.getResources().getColorStateList(R.color.main_tips3));
            return convertView;
        }else{
            //满足优惠条件，但有张数限制
            double costPrice = AppHelper.calcDiscount(discount, price, quantity);
            // available counts usable vouchers here: available 2 with quantity 3 shows the tip
            // with 2, while available 3 with quantity 3 shows no tip.
            if(discount.getAvailable() < quantity){
                discount_available_tips.setVisibility(View.VISIBLE);
                discount_available_tips.setText(context.getString(R.string.string_discount_available_tips, discount.getAvailable()));
            }
            // The saving gets two decimals after a minus and the currency sign, e.g. a costPrice
            // of 12.5 shows -￥12.50.
            price_discount.setText(String.format("-" + currencySymbol + "%1$.2f", costPrice));
            title_discount.setText(discount.getTitle());
            if(TextUtils.isEmpty(discount.getInfo_res())){
                info_res_tv.setText(discount.getTitle_discount());
            }else{
                info_res_tv.setText(String.format("%s, %s", discount.getTitle_discount(), discount.getInfo_res()));
            }
        }
        FontManager.applyTypeface(context, convertView);
		return convertView;
	}

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Every data change, replaceItems included, ends with items sorted by descending weight
        // through DiscountWeightComparator.
        Collections.sort(items, new DiscountWeightComparator(this));
    }

}

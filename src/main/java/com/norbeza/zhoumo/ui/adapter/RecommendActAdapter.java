/*
 * Binds recommended activities with a cover image, title, place plus distance, date tag and price
 * label. Clicking a row opens that activity's detail screen.
 */
package com.norbeza.zhoumo.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.util.PriceFormatter;
import com.norbeza.lib.widget.URLImageView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.ActPrice;
import com.norbeza.zhoumo.actdetail.ActDetailActivity;

public class RecommendActAdapter extends BaseImgAdapter< Act> implements AdapterView.OnItemClickListener {
    /**
     * Activity of the row being bound, overwritten on each bindView call.
     */
    Act currentAct;

    public RecommendActAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.recommend_act_item;
    }

    /**
     * Uses the act's own id, so an id stays with its act when the list changes.
     */
    @Override
    public long getItemId(int i) {
        return getItem(i).getId();
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent, ViewHolder holder) {
        currentAct = getItem(position);

        URLImageView cover = holder.findView(convertView, R.id.cover);
        TextView title = holder.findView(convertView, R.id.title);
        TextView poi = holder.findView(convertView, R.id.poi);
        TextView time = holder.findView(convertView, R.id.act_time);
            title.setText(currentAct.getTitle());
            poi.setText(currentAct.getPoiName()+" "+currentAct.getDistanceShow());
            time.setText(currentAct.getDateTag());

            cover.loadImage(currentAct.getCompatibleListImage(), R.drawable.default_loading_bg_with_divider, ImageView.ScaleType.FIT_XY, ImageView.ScaleType.CENTER_CROP);

        bindPrice(currentAct, convertView, holder);

        return convertView;
    }



    /**
     * Hides the price view when the act has no price or the formatter returns empty text.
     */
    private void bindPrice(Act act, View convertView, ViewHolder holder) {
        final ActPrice price = act.getPrice();

        final TextView priceLabelView = (TextView) holder.findView(convertView, R.id.price);
        if (price != null) {
            // When both bounds are positive and differ, the high bound is zeroed before
            // formatting. Example: low 50 and high 120 become low 50 and high 0.
            if (price.getL() > 0 && price.getH() > 0) {
                if (price.getL() != price.getH()) {
                    price.setH(0);
                }
            }
            SpannableString priceLabel = PriceFormatter.formatPrice(context, price, 18);
            priceLabelView.setText(priceLabel);

            if (TextUtils.isEmpty(priceLabel)) {
                priceLabelView.setVisibility(View.GONE);
            } else {
                priceLabelView.setVisibility(View.VISIBLE);
            }
        } else {
            priceLabelView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks do nothing while this adapter has no items.
        if (items == null || items.size() == 0) {
            return;
        }
        // The item is looked up through the list's own adapter, which is the adapter the click
        // position refers to.
        final Act act = (Act) parent.getAdapter().getItem(position);
        Intent intent = new Intent(context, ActDetailActivity.class);
        intent.putExtra("act", act);
        context.startActivity(intent);
    }

}

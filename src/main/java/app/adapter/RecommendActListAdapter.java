/*
 * Binds recommended acts into rows showing a cover, title, place, date tag and price. bindView
 * fills the text views from the act and loads the cover through Glide with a rounded-corner
 * transformation. bindPrice then formats the price or hides it.
 */
package app.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.util.PriceFormatter;
import app.image.RoundedCornerTransformation;
import app.util.DisplayUtils;
import app.util.GlideManager;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.ActPrice;

import java.util.ArrayList;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Transformation;

public class RecommendActListAdapter extends ItemListAdapter<Act> {

    /**
     * The act bound most recently; every bindView overwrites it.
     */
    public Act currentAct;

    public RecommendActListAdapter(Context context) {
        super(context);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent, RowHolder holder) {
        currentAct = getItem(position);

        ImageView cover = holder.findView(convertView, R.id.cover);
        TextView title = holder.findView(convertView, R.id.title);
        TextView poi = holder.findView(convertView, R.id.poi);
        TextView actTime = holder.findView(convertView, R.id.act_time);

        title.setText(currentAct.title);
        // Place text prefers the POI title, then the POI name, then an empty string, followed by a
        // space and the distance text.
        poi.setText(((!TextUtils.isEmpty(currentAct.getPoi().getTitle())) ?
                currentAct.getPoi().getTitle() : (!TextUtils.isEmpty(currentAct.getPoiName()))?
                currentAct.getPoiName(): "") + " " + currentAct.getDistanceShow());
        actTime.setText(currentAct.getDateTag());

        // cover image with rounded corners
        if (this.context != null) {
            // Skipped when there is no context. The rounded-corner transformation is built with a
            // 2dp value converted to pixels.
            GlideManager.getRequestManager(context).load(currentAct.getCompatibleListImage())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_loading_bg)
                    .bitmapTransform(new Transformation[]{new RoundedCornerTransformation(this.context, 70.0F, 70.0F,
                            DisplayUtils.dpToPx(this.context, 2.0F), 0)}).into(cover);
        }

        bindPrice(currentAct, convertView, holder);
        return convertView;
    }

    @Override
    public ArrayList<Integer> getViewTypes() {
        return new RecommendItemTypeList(this);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the act's own id.
        return getItem(position).id;
    }

    private void bindPrice(Act act, View convertView, RowHolder holder) {
        ActPrice price = act.getPrice();
        TextView priceText = holder.findView(convertView, R.id.price);

        // With no price, the text is cleared and the view hidden.
        if (price == null) {
            priceText.setText("");
            priceText.setVisibility(View.GONE);
            return;
        }

        // When low and high are both positive and differ, high is set to 0 on the act's own price
        // object, so the formatter sees only the low value. Example: low 50 and high 80 leave high
        // at 0, and the change stays for later binds.
        if (price.getL() > 0 && price.getH() > 0 && price.getL() != price.getH()) {
            price.setH(0);
        }
        SpannableString priceString = PriceFormatter.formatPriceOrFree(context, price, 18);
        priceText.setText(priceString);
        // Hidden whenever the formatter returns an empty string.
        if (TextUtils.isEmpty(priceString)) {
            priceText.setVisibility(View.GONE);
        } else {
            priceText.setVisibility(View.VISIBLE);
        }
    }

}

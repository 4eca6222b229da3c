/*
 * Binds activity list rows for a genre listing on top of ActListAdapter, with item_genre_act_list
 * as the default layout. bindIndexedItem fills the tag, cover image, title, place and date views,
 * then delegates to bindPrice and the inherited bindFollowButton. bindPrice picks the discount
 * price when one exists, keeps only the lower bound of a range, and chooses the formatter and tag
 * icon by discount state.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.ActPrice;

import app.common.util.PriceFormatter;
import app.util.GlideManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Priority;

public class GenreActListAdapter extends ActListAdapter {

    public GenreActListAdapter(Context context) {
        super(context);

        defaultLayout = R.layout.item_genre_act_list;
    }

    @Override
    public void bindIndexedItem(Act item, View convertView, BaseViewHolder holder) {
        // A null item leaves the reused row's views as the previous binding set them.
        if (item == null)
            return;

        ImageView pic = (ImageView) holder.findView(convertView, R.id.pic);
        TextView title = (TextView) holder.findView(convertView, R.id.title);
        TextView address = (TextView) holder.findView(convertView, R.id.address);
        TextView startTime = (TextView) holder.findView(convertView, R.id.act_time);
        TextView tv_tag = (TextView) holder.findView(convertView, R.id.tv_tag);
        String topicTag = item.getTopicTag();
        // Visibility is set on both branches because rows are reused: a row that showed a tag must
        // hide it when the next item has none.
        if (TextUtils.isEmpty(topicTag)) {
            tv_tag.setVisibility(View.GONE);
        } else {
            tv_tag.setText(topicTag);
            tv_tag.setVisibility(View.VISIBLE);
        }

        String act_pic = item.getCompatibleListImage();

        // A Glide load needs both a non-empty URL and a context; otherwise the row falls back to
        // the placeholder.
        if (!TextUtils.isEmpty(act_pic) && context != null) {
            GlideManager.getRequestManager(context)
                    .load(act_pic)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .skipMemoryCache(false)
                    .dontAnimate()
                    .centerCrop()
                    .priority(Priority.LOW)
                    .placeholder(R.drawable.default_loading)
                    .into(pic);
        } else {
            // Clearing cancels any pending load from the row's previous item, so it cannot replace
            // the placeholder afterwards.
            Glide.clear(pic);
            pic.setImageResource(R.drawable.default_loading);
        }
        // title must be non-null, since trim is called on it.
        title.setText(item.title.trim());

        address.setText(item.getCompatiblePOITitle());
        startTime.setText(item.getDateTag());

        bindPrice(item, convertView, holder);
        bindFollowButton(item, convertView, holder);

    }

    @Override
    public void bindPrice(Act item, View convertView, BaseViewHolder holder) {
        TextView price = (TextView) holder.findView(convertView, R.id.price);

        ActPrice actPrice;
        // When a discount exists it is shown instead of the regular price.
        boolean isDiscount = item.isDiscountExist();
        if (isDiscount)
            actPrice = item.getDiscount();
        else
            actPrice = item.getPrice();

        // With no price object, the price view is hidden and the method returns.
        if (actPrice == null) {
            price.setVisibility(View.GONE);
            return;
        }

        // a price range shows only its lower bound
        if (actPrice.getL() > 0 && actPrice.getH() > 0
                && actPrice.getL() != actPrice.getH()) {
            // Example: l=50, h=120 sets h to 0 before formatting. l=80, h=80 and l=0, h=100 are
            // left as they are.
            actPrice.setH(0);
        }

        CharSequence priceText;
        // The discount price uses formatPriceRange and the regular price uses
        // formatPriceRangeOrFree, both with 16 and true as the last two arguments.
        if (isDiscount)
            priceText = PriceFormatter.formatPriceRange(context, actPrice, 16, true);
        else
            priceText = PriceFormatter.formatPriceRangeOrFree(context, actPrice, 16, true);

        price.setText(priceText);
        // The discount tag is drawn at the text's left; passing all zeros removes an icon left
        // over from a reused row.
        if (isDiscount) {
            price.setCompoundDrawablesWithIntrinsicBounds(R.drawable.discount_tag, 0, 0, 0);
        } else
            price.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        // An empty formatted text hides the view even though a price object exists.
        if (TextUtils.isEmpty(priceText))
            price.setVisibility(View.GONE);
        else
            price.setVisibility(View.VISIBLE);

    }

}

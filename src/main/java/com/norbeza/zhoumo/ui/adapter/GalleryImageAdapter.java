/*
 * Fills a ViewPager with one card per Act from the list given to the constructor. instantiateItem
 * inflates a card, loads the cover with Glide, binds the title, address and tags, then fills the
 * price and status label through bindPrice and bindStatus. It attaches a GalleryImageClickListener
 * built from this adapter, the Act and its position. The ActClickListener stored by
 * setActClickListener is exposed through the static getActClickListener.
 */
package com.norbeza.zhoumo.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.ActPrice;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import app.adapter.GalleryImageClickListener;
import app.common.util.PriceFormatter;
import app.order.api.ActRepository;
import app.order.api.ActivityRequests;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.List;

public class GalleryImageAdapter extends PagerAdapter {

    public String label;

    public Context context;
    public List<Act> acts;

    public boolean enabled = false;

    public ActClickListener actClickListener;
    public ActRepository helper = new ActivityRequests();

    public void setActClickListener(ActClickListener actClickListener) {
        this.actClickListener = actClickListener;
    }

    public GalleryImageAdapter(Context context, List<Act> acts) {
        this.context = context;
        this.acts = acts;
    }

    /**
     * Returns whatever setActClickListener last stored, or null if it was never called.
     */
    public static ActClickListener getActClickListener(GalleryImageAdapter adapter) {
        return adapter.actClickListener;
    }

    @Override
    public int getCount() {
        // The page count follows the constructor's list, so that list must not be null, and a
        // change to it needs notifyDataSetChanged before the pager sees it.
        return acts.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_view_horizontal_image_layout, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_big_image);
        TextView tvTag = (TextView) view.findViewById(R.id.tv_tag);
        TextView tvStatus = (TextView) view.findViewById(R.id.tv_status);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
        TextView tvAddress = (TextView) view.findViewById(R.id.tv_address);
        TextView tvMarketingTag = (TextView) view.findViewById(R.id.tv_marketing_tag);
        final Act act = acts.get(position);

        // The cover is center-cropped, then given rounded corners of radius 10 with no margin on
        // all four corners.
        Glide.with(context).load(act.cover)
                .bitmapTransform(new CenterCrop(context),
                        new RoundedCornersTransformation(context, 10, 0, RoundedCornersTransformation.CornerType.ALL)).into(imageView);


        // A non-empty titleListShow takes priority; for example, a null or empty titleListShow
        // falls back to the plain title.
        if (null != act.titleListShow && act.titleListShow.length() > 0)
            tvTitle.setText(act.titleListShow);
        else
            tvTitle.setText(act.title);
        tvAddress.setText(act.getCompatiblePOITitle());
        if (TextUtils.isEmpty(act.getTopicTag())) {
            tvTag.setVisibility(View.GONE);
        } else {
            tvTag.setText(act.getTopicTag());
            tvTag.setVisibility(View.VISIBLE);
        }

        // findViewById returns null when the inflated layout has no tv_marketing_tag view, so the
        // marketing tag is bound only where the layout has one.
        if (null != tvMarketingTag) {
            if (TextUtils.isEmpty(act.getMarketingTag())) {
                tvMarketingTag.setVisibility(View.GONE);
            } else {
                tvMarketingTag.setVisibility(View.VISIBLE);
                tvMarketingTag.setText(act.getMarketingTag());
            }
        }

        bindPrice(act, tvPrice);
        bindStatus(act, tvStatus);

        view.setOnClickListener(new GalleryImageClickListener(this,act, position));

        container.addView(view);
        return view;
    }

    private void bindStatus(Act act, TextView statusView) {
        // Checks run in order: status 8 shows pending_online, status 1 or 3 shows down, and only
        // otherwise does the book status decide. For example, status 1 with book status 2 still
        // shows down.
        if (act.getStatus() == 8) {
            statusView.setText(R.string.pending_online);
            statusView.setVisibility(View.VISIBLE);
        } else if (act.getStatus() == 1 || act.getStatus() == 3) {
            statusView.setText(R.string.down);
            statusView.setVisibility(View.VISIBLE);
        } else {
            switch (act.getBookStatus()) {
                // Any book status outside 2 to 5 hides the label; 3 and 5 both show
                // book_out_of_bound.
                default:
                    statusView.setVisibility(View.GONE);
                    break;
                case 2:
                    statusView.setText(R.string.book_close);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    statusView.setText(R.string.book_out_of_bound);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    statusView.setText(R.string.act_close);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    statusView.setText(R.string.book_out_of_bound);
                    statusView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Picks the discount price when the Act reports one, else the normal price. It then sets the
     * text and visibility and toggles the left discount_tag drawable to match.
     */
    public void bindPrice(Act act, TextView tvPrice) {
        ActPrice actPrice;
        boolean isDiscountPrice = act.isDiscountExist();
        if (isDiscountPrice) {
            actPrice = act.getDiscount();
        } else {
            actPrice = act.getPrice();
        }

        // With no price object the method returns before touching tvPrice, so the view keeps the
        // text and visibility it was inflated with.
        if (actPrice == null)
            return;

        // When both bounds are positive and differ, the high bound is set to 0 on the returned
        // ActPrice before formatting. For example, L=50, H=80 becomes L=50, H=0, while L=80, H=80
        // or L=0, H=80 stay as they are.
        if (actPrice.getL() > 0 && actPrice.getH() > 0 && actPrice.getL() != actPrice.getH()) {
            actPrice.setH(0);
        }
        SpannableString priceText;
        if (isDiscountPrice) {
            priceText = PriceFormatter.formatPrice(
                    context, actPrice, 15);
        } else {
            priceText = PriceFormatter.formatPriceOrFree(context,actPrice, 15);
        }

        // An empty formatted string hides the price view instead of leaving a blank line.
        if (TextUtils.isEmpty(priceText)) {
            tvPrice.setVisibility(View.GONE);
        } else {
            tvPrice.setVisibility(View.VISIBLE);
        }

        tvPrice.setText(priceText);

        if (isDiscountPrice) {
            tvPrice.setCompoundDrawablesWithIntrinsicBounds(R.drawable.discount_tag, 0, 0, 0);
        } else {
            tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    public interface ActClickListener {
        void onActClick(Act act, int position);
    }

}

/*
 * Binds ticket rows showing name, description and a price prefixed by a currency sign. Tickets
 * whose stock is -1 get an image before the name and the layout's own text colors. All other
 * tickets are drawn in the main_tips1 color.
 */
package com.norbeza.zhoumo.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Ticket;

public class PriceAdapter extends ZWBaseAdapter<Ticket> {

    /**
     * Ticket of the row being bound, overwritten on each bindView call.
     */
    Ticket currentTicket;
    /**
     * Default title and price colors, read once from a throwaway copy of the row layout. They are
     * needed because a recycled row may still carry the main_tips1 color set by the in-stock
     * branch.
     */
    private ColorStateList runoutTitleColors;
    private ColorStateList runoutPriceColors;

    public PriceAdapter(Context context) {
        super(context);

    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_price_runout_list;
    }

    @Override
    protected View bindView(final int position, View convertView, ViewGroup parent, ViewHolder holder) {
        currentTicket = getItem(position);

        // The tag is the layout id; a recycled view without it is replaced by a freshly inflated
        // row.
        if (holder.getTag() == null || !holder.getTag().equals(R.layout.item_price_runout_list)) {
            convertView = inflater.inflate(R.layout.item_price_runout_list, parent, false);
            holder = new ViewHolder();
            holder.setTag(R.layout.item_price_runout_list);
            convertView.setTag(holder);
        }


        TextView p_title = holder.findView(convertView, R.id.price_title);
        TextView p_detail = holder.findView(convertView, R.id.price_detail);
        TextView pric = holder.findView(convertView, R.id.price);

        if (runoutTitleColors == null) {
            View template = inflater.inflate(R.layout.item_price_runout_list, parent, false);
            runoutTitleColors = ((TextView) template.findViewById(R.id.price_title)).getTextColors();
            runoutPriceColors = ((TextView) template.findViewById(R.id.price)).getTextColors();
        }

            if (currentTicket.getStock() == -1) {
                // The leading '#' is only a placeholder covered by the image span. If the drawable
                // is null, the literal '# ' stays in the title.
                SpannableString text = new SpannableString("# " + currentTicket.getName());
                Drawable image = context.getResources().getDrawable(R.drawable.runout);
                if (image != null) {
                    // An ImageSpan draws at the drawable's bounds, so they are set to its natural
                    // size.
                    image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
                    ImageSpan imageSpan = new ImageSpan(image, ImageSpan.ALIGN_BOTTOM);
                    text.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                p_title.setText(text);
                p_detail.setText(currentTicket.getDes());
                pric.setText("￥" + String.valueOf(currentTicket.getPrice()));
                p_title.setTextColor(runoutTitleColors);
                pric.setTextColor(runoutPriceColors);
            } else {

                p_title.setText(currentTicket.getName());
                p_detail.setText(currentTicket.getDes());
                pric.setText("￥" + String.valueOf(currentTicket.getPrice()));

                p_title.setTextColor(context.getResources().getColor(R.color.main_tips1));
                pric.setTextColor(context.getResources().getColor(R.color.main_tips1));
            }


        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Item ids are just positions, so they change when the list is reordered.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }
}

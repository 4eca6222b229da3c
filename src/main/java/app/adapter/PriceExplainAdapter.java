/*
 * Lists an act's price explanations: tips rows with an icon and title, and ticket rows with a
 * detail text and a buy button. getItemViewType picks the layout from each item's IPriceExplain
 * type. bindView casts tips items to PriceFeature and every other item to Ticket. A ticket's
 * button label, color, enabled state and click handler come first from the act's buy type and
 * booking status, then from the ticket's stock-notification state. The two listener interfaces are
 * stored in public fields and also returned by static getters.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.util.PriceFormatter;
import app.util.GlideManager;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.ActPrice;
import com.norbeza.zhoumo.data.IPriceExplain;
import com.norbeza.zhoumo.data.PriceFeature;
import com.norbeza.zhoumo.data.Ticket;

import java.util.ArrayList;
import java.util.HashMap;

public class PriceExplainAdapter extends BaseListAdapter<IPriceExplain> {
    public Act act;

    public PriceExplainAdapter(Context context, Act act) {
        super(context);
        this.act = act;
    }

    /**
     * Returns whatever listener was last set, or null if setTicketListener was never called.
     */
    public static OnTicketSelectedListener getTicketListener(PriceExplainAdapter adapter) {
        return adapter.ticketListener;
    }

    public static OnTicketActionListener getTicketActionListener(PriceExplainAdapter adapter) {
        return adapter.ticketActionListener;
    }

    public OnTicketSelectedListener ticketListener;
    public OnTicketActionListener ticketActionListener;

    @Override
    public ArrayList<Integer> getViewTypes() {
        final ArrayList<Integer> viewTypes = new ArrayList<>(2);
        viewTypes.add(R.layout.item_price_detail_list);
        viewTypes.add(R.layout.item_price_explain_tips);
        return viewTypes;
    }

    @Override
    public int getItemViewType(int position) {
        final IPriceExplain priceExplain = getItem(position);
        if (priceExplain != null) {
            if(priceExplain.getPriceExplainType().equals(IPriceExplain.Type.tips))
                return indexOfViewType(R.layout.item_price_explain_tips);
            else if(priceExplain.getPriceExplainType().equals(IPriceExplain.Type.ticket))
                return indexOfViewType(R.layout.item_price_detail_list);
        }
        // Null items, or items of neither type, fall back to the base class's view type.
        return super.getItemViewType(position);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent, BaseViewHolder holder) {

        IPriceExplain p = getItem(position);
        if (p != null) {
            if(p.getPriceExplainType().equals(IPriceExplain.Type.tips))
                bindPriceFeature((PriceFeature) p, convertView, holder);
            else
                bindTicket((Ticket) p, convertView, holder);
        }
        return convertView;
    }

    private void bindPriceFeature(PriceFeature priceFeature, View parentView, BaseViewHolder holder) {
        ImageView ivIcon = (ImageView) holder.findView(parentView, R.id.tips_icon);
        TextView tvTitle = (TextView) holder.findView(parentView, R.id.tips_title);

        // An empty icon URL skips the load and clears whatever a recycled row last showed.
        if (!TextUtils.isEmpty(priceFeature.getIcon())) {
            GlideManager.getRequestManager(context).load(priceFeature.getIcon()).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).into(ivIcon);
        } else {
            com.bumptech.glide.Glide.clear(ivIcon);
            ivIcon.setImageDrawable(null);
        }
        tvTitle.setText(priceFeature.getTitle());
    }

    private void bindTicket(final Ticket ticket,View parentView, BaseViewHolder holder) {
        TextView tvTicketTitle = (TextView) holder.findView(parentView, R.id.price_title);
        TextView tvTicketDetail = (TextView) holder.findView(parentView, R.id.price_detail);
        TextView tvTicketExpand = (TextView) holder.findView(parentView, R.id.expand_price_tv);
        TextView tvBuy = (TextView) holder.findView(parentView, R.id.btn_buy);

        // Resets a recycled row to its defaults (expand hidden, grey disabled button, label "售完")
        // before applying this ticket's state.
        tvTicketExpand.setVisibility(View.GONE);
        tvBuy.setBackgroundResource(R.drawable.shape_ticket_gray_bg);
        tvBuy.setEnabled(false);

        String buyStatus = "售完";
        final HashMap<String, Object> map = new HashMap<>();
        tvTicketTitle.setText(ticket.getName());
        tvTicketTitle.setTextColor(context.getResources().getColor(R.color.main_tips1));

        // Buy type 0 skips this switch and keeps the default label. Booking status 1 shows the
        // ticket's own status text, and enables the red button only when available is above zero.
        // Statuses 2 to 4 use string resources, and any other status keeps the default.
        if (act.getBuyType() != 0) {
            int status = act.getBookStatus();
            switch (status) {
                case 1:
                    buyStatus = ticket.getStatusShow();
                    if (ticket.getAvailable() > 0) {
                        tvBuy.setBackgroundResource(R.drawable.shape_red_bg);
                        tvBuy.setEnabled(true);
                        tvBuy.setOnClickListener(new TicketItemClickListener(this, ticket));
                    }
                    break;
                case 2:
                    buyStatus = context.getString(R.string.act_close);
                    break;
                case 3:
                    buyStatus = context.getString(R.string.book_out_of_bound);
                    break;
                case 4:
                    buyStatus = context.getString(R.string.book_close);
                    break;
            }
        }
        
        // Buy type 1 without an order URL forces the grey, disabled default, even after status 1
        // enabled the button.
        if (act.getBuyType() == 1 && TextUtils.isEmpty(act.getOrderUrl())) {
            tvBuy.setBackgroundResource(R.drawable.shape_ticket_gray_bg);
            tvBuy.setEnabled(false);
            buyStatus = "售完";
        }

        // Only the unchanged sold-out label with a positive begin-book time becomes "待开抢". The
        // button turns red but keeps its enabled state, so with buy type 0 it stays red and
        // disabled.
        if (buyStatus.equalsIgnoreCase("售完") && act.getBeginBookTime() > 0) {
            tvBuy.setBackgroundResource(R.drawable.shape_red_bg);
            buyStatus = "待开抢";
        }

        // Low and high are both the ticket price, giving the formatter a single-price range.
        ActPrice actPrice = new ActPrice();
        actPrice.setL((float)ticket.getPrice());
        actPrice.setH((float)ticket.getPrice());

        if(TextUtils.isEmpty(ticket.getDes())){
            tvTicketDetail.setVisibility(View.GONE);
        }else{
            tvTicketDetail.setVisibility(View.VISIBLE);
            tvTicketDetail.setText(ticket.getDes());
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // About 80% of the screen width is used as the estimated text width of the detail
            // line.
            int con_width = wm.getDefaultDisplay().getWidth() * 80/100;

            float teWidth = tvTicketDetail.getPaint().measureText(ticket.getDes());
            // The cast applies to teWidth before the integer division. Text 2000 px wide with 864
            // px available gives 2000/864 + 1 = 3 lines, which is over 2, so the expand link
            // shows.
            int tvLines = (int) teWidth / con_width + 1;
            if(tvLines > 2){
                tvTicketExpand.setVisibility(View.VISIBLE);
            }
        }

        // The stock-notification state overrides everything above. UNREGISTERED gives an enabled
        // orange button handled by TicketButtonClickListener, REGISTERED gives a disabled grey
        // one, and otherwise the button shows the formatted price instead of buyStatus.
        if("UNREGISTERED".equals(ticket.getStockNotificationRegistered())) {
            buyStatus = context.getString(R.string.book_stockout_feedback);
            tvBuy.setText(buyStatus);
            tvBuy.setBackgroundResource(R.drawable.shape_ticket_orange_bg);
            tvBuy.setEnabled(true);
            tvBuy.setOnClickListener(new TicketButtonClickListener(this, ticket));
        }else if("REGISTERED".equals(ticket.getStockNotificationRegistered())){
            buyStatus = context.getString(R.string.book_stockout_feedbacked);
            tvBuy.setText(buyStatus);
            tvBuy.setBackgroundResource(R.drawable.shape_ticket_gray_bg);
            tvBuy.setEnabled(false);
        }else{
            CharSequence formattedPrice = PriceFormatter.formatPriceOrFree(context, actPrice, 12);
            tvBuy.setText(formattedPrice.toString());
        }

        tvBuy.setVisibility(View.VISIBLE);

        // Captures the label and enabled state as computed at bind time. TicketSubmitClickListener
        // receives this map when the expand link is tapped.
        map.put("text", buyStatus);
        map.put("enable", tvBuy.isEnabled());

        tvTicketExpand.setOnClickListener(new TicketSubmitClickListener(this, ticket, map));
    }

    public void setTicketActionListener(OnTicketActionListener ticketActionListener) {
        this.ticketActionListener = ticketActionListener;
    }

    public void setTicketListener(OnTicketSelectedListener ticketListener) {
        this.ticketListener = ticketListener;
    }

    public interface OnTicketSelectedListener {
        void onTicketSelected(Ticket ticket);
    }

    public interface OnTicketActionListener {
        void onTicketAction(Ticket ticket, HashMap<String, Object> map);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

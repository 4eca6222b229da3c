/*
 * Handles a ticket action in the price explanation list. It logs an analytics event with the
 * ticket id, then opens the price detail dialog activity for a result.
 */
package app.ui.listeners;

import android.content.Intent;

import com.norbeza.zhoumo.data.Ticket;
import com.norbeza.zhoumo.ui.activity.DialogPriceDetailActivity;
import com.norbeza.zhoumo.ui.activity.PriceExplainActivity;

import java.util.HashMap;

import app.adapter.PriceExplainAdapter;
import app.common.util.AnalyticsTracker;

public class PriceTicketClickListener implements PriceExplainAdapter.OnTicketActionListener {

    public final PriceExplainActivity activity;

    public PriceTicketClickListener(PriceExplainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTicketAction(Ticket ticket, HashMap<String, Object> buttonStatus) {

        // Capacity 1 fits the single ticket_id entry, and the id is turned into a string because
        // the map holds strings.
        HashMap<String, String> p = new HashMap<>(1);
        p.put("ticket_id", String.valueOf(ticket.getId()));
        AnalyticsTracker.trackEvent("prices.priceinfo.click", p);

        Intent intent = new Intent(activity, DialogPriceDetailActivity.class);
        intent.putExtra("act", activity.act);
        intent.putExtra("ticket", ticket);
        intent.putExtra("button_status", buttonStatus);
        // The result comes back to the activity's onActivityResult with request code 1.
        activity.startActivityForResult(intent, 1);
    }
}

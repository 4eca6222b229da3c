/*
 * When a ticket's price action is tapped, records the ticket id, then opens the price detail
 * dialog activity with the act, the ticket and the adapter's button status map.
 */
package app.act.detail;

import android.content.Intent;

import com.norbeza.zhoumo.actdetail.ActDetailFragment;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.Ticket;
import com.norbeza.zhoumo.ui.activity.DialogPriceDetailActivity;

import app.adapter.PriceExplainAdapter;
import app.common.util.AnalyticsTracker;

import java.util.HashMap;

public class PriceDetailCallback implements PriceExplainAdapter.OnTicketActionListener {
    public final ActDetailFragment fragment;
    public final Act act;

    public PriceDetailCallback(ActDetailFragment fragment, Act act) {
        this.fragment = fragment;
        this.act = act;
    }

    @Override
    public void onTicketAction(Ticket ticket, HashMap<String, Object> buttonStatus) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ticket_id", String.valueOf(ticket.getId()));
        AnalyticsTracker.trackEvent("actdetail.priceinfo.click", params);

        Intent intent = new Intent(fragment.getActivity(), DialogPriceDetailActivity.class);
        intent.putExtra("act", act);
        intent.putExtra("ticket", ticket);
        // HashMap is Serializable, so the status map travels as a serializable extra; its values
        // must be serializable too for the intent to be delivered.
        intent.putExtra("button_status", buttonStatus);
        fragment.startActivity(intent);
    }
}

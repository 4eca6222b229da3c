/*
 * Sends the bound ticket and a params map to the owner's ticket action listener through
 * onTicketAction. It does nothing when PriceExplainAdapter.getTicketActionListener returns null.
 */
package app.adapter;

import android.view.View;

import com.norbeza.zhoumo.data.Ticket;

import java.util.HashMap;

public class TicketSubmitClickListener implements View.OnClickListener {
    public final PriceExplainAdapter owner;
    public final Ticket ticket;
    /**
     * The constructor keeps the caller's map itself, so entries added to it later still reach
     * onTicketAction.
     */
    public final HashMap params;

    public TicketSubmitClickListener(PriceExplainAdapter owner, Ticket ticket, HashMap params) {
        super();
        this.owner = owner;
        this.ticket = ticket;
        this.params = params;
    }
    @Override
    public void onClick(View v) {
        if (null != PriceExplainAdapter.getTicketActionListener(owner)) {
            PriceExplainAdapter.getTicketActionListener(owner).onTicketAction(ticket, params);
        }
    }
}

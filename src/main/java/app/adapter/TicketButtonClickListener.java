/*
 * When a ticket button is tapped, passes the bound ticket to the owning PriceExplainAdapter's
 * ticket listener through onTicketSelected. If PriceExplainAdapter.getTicketListener returns null,
 * the tap is ignored.
 */
package app.adapter;

import android.view.View;

import com.norbeza.zhoumo.data.Ticket;

public class TicketButtonClickListener implements View.OnClickListener {
    public final PriceExplainAdapter owner;
    public final Ticket ticket;

    public TicketButtonClickListener(PriceExplainAdapter owner, Ticket ticket) {
        super();
        this.owner = owner;
        this.ticket = ticket;
    }
    @Override
    public void onClick(View v) {
        if (null != PriceExplainAdapter.getTicketListener(owner)) {
            PriceExplainAdapter.getTicketListener(owner).onTicketSelected(ticket);
        }
    }
}

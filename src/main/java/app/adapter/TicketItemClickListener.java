/*
 * Behaves the same as TicketButtonClickListener but is set on a ticket row: onTicketSelected
 * receives the bound ticket, and a null listener from PriceExplainAdapter.getTicketListener makes
 * the tap do nothing.
 */
package app.adapter;

import android.view.View;

import com.norbeza.zhoumo.data.Ticket;

public class TicketItemClickListener implements View.OnClickListener {
    public final PriceExplainAdapter owner;
    public final Ticket ticket;

    public TicketItemClickListener(PriceExplainAdapter owner, Ticket ticket) {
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

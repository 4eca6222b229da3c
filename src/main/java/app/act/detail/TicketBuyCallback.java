/*
 * Handles a ticket chosen from the price list. It stores the ticket on the fragment, records the
 * click, and, when fragment.onEvent accepts the login callback, opens the booking flow chosen by
 * the act's buy type. Buy type 1 routes the act's order URL through the app router. Buy type 2
 * starts the React screen with path "book", the act id and the ticket id. Any exception along the
 * way is printed and swallowed.
 */
package app.act.detail;

import android.content.Intent;
import android.net.Uri;

import com.norbeza.zhoumo.actdetail.ActDetailFragment;
import com.norbeza.zhoumo.data.Ticket;
import com.norbeza.zhoumo.react.ZMReactActivity;

import app.adapter.PriceExplainAdapter;
import app.common.util.AnalyticsTracker;
import app.config.InAppRouter;

import java.util.HashMap;

public class TicketBuyCallback implements PriceExplainAdapter.OnTicketSelectedListener {
    public final ActDetailFragment fragment;

    public TicketBuyCallback(ActDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTicketSelected(Ticket ticket) {
        // Stored before any check, so the fragment keeps the selection even when there is no act
        // or onEvent returns false.
        fragment.selectedTicket = ticket;
        if (fragment.act != null) {
            try {
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("act_id", String.valueOf(fragment.act.id));
                AnalyticsTracker.trackEvent("act.ticketbuy.click", paramsMap);
                if (!fragment.onEvent(ActDetailFragment.getLoginCallback(fragment))) {
                    // When onEvent returns false, only selectedStatus is set to 3 and nothing is
                    // opened here.
                    fragment.selectedStatus = 3;
                } else {
                    // Book status must be 1 or 6; any other status, or a buy type other than 1 or
                    // 2, leaves the click with no navigation.
                    if (fragment.act.getBookStatus() == 1 || fragment.act.getBookStatus() == 6) {
                        if (fragment.act.getBuyType() == 1) {
                            Uri uri = Uri.parse(fragment.act.getOrderUrl());
                            InAppRouter.handleUri(fragment.getActivity(), uri, null);
                        } else if (fragment.act.getBuyType() == 2) {
                            Intent intent = new Intent(fragment.getActivity(), ZMReactActivity.class);
                            HashMap<String, String> fragmentParams = new HashMap<>();
                            fragmentParams.put("path", "book");
                            fragmentParams.put("id", String.valueOf(fragment.act.id));
                            fragmentParams.put("ticketID", String.valueOf(ticket.getId()));
                            intent.putExtra("params", fragmentParams);
                            fragment.startActivity(intent);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Handles a ticket picked on the price-explain list. It stores the ticket on the activity and
 * opens the login screen first when no user is signed in. It buys only when the act is bookable:
 * through the act's order URL for external booking, or through the React booking page for
 * overbooking. After either route, or for any other buy type, the price screen finishes.
 */
package app.ui.listeners;

import android.content.Intent;
import android.net.Uri;

import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.Ticket;
import com.norbeza.zhoumo.react.ZMReactActivity;
import com.norbeza.zhoumo.ui.activity.LoginActivity;
import com.norbeza.zhoumo.ui.activity.PriceExplainActivity;

import app.adapter.PriceExplainAdapter;
import app.common.util.AnalyticsTracker;
import app.config.InAppRouter;
import app.user.UserSession;

import java.util.HashMap;

public class TicketBuyListener implements PriceExplainAdapter.OnTicketSelectedListener {

    private final PriceExplainActivity activity;

    public TicketBuyListener(PriceExplainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTicketSelected(Ticket ticket) {
        // The ticket is stored before the act check, so the choice is kept even when the act is
        // missing or a login is needed first.
        activity.ticket = ticket;

        if (activity.act == null) {
            return;
        }

        try {
            HashMap<String, String> parem = new HashMap<String, String>(1);
            parem.put("ticket_id", String.valueOf(ticket.getId()));
            AnalyticsTracker.trackEvent("prices.buy.click", parem);

            UserSession userSession = UserSession.getInstance();
            // Returns without finishing; request code 1001 comes back to this activity's
            // onActivityResult after the login screen closes.
            if (userSession.isLoggedIn() == false) {
                Intent intent = new Intent(activity, LoginActivity.class);
                // login request
                activity.startActivityForResult(intent, 1001);
                return;
            }

            // An act whose book status is not available leaves the screen open and does nothing
            // more.
            if (activity.act.getBookStatus() != Act.BOOK_STATUS_AVAILABLE) {
                return;
            }

            if (activity.act.getBuyType() == Act.BUY_TYPE_EXTERNAL_BOOK_LINK) {
                //if book from other, will open the order url.
                Uri uri = Uri.parse(activity.act.getOrderUrl());
                InAppRouter.handleUri(activity, uri, null);
            } else if (activity.act.getBuyType() == Act.BUY_TYPE_OVERBOOKING) {
                //if book from us, will jump to react activity.
                Intent intent = new Intent(activity, ZMReactActivity.class);
                // For act id 42 and ticket id 7, the map holds path "book", id "42" and ticketID
                // "7", and is passed as the "params" extra.
                HashMap params = new HashMap<>();
                params.put("path", "book");
                params.put("id", String.valueOf(activity.act.id));
                params.put("ticketID", String.valueOf(ticket.getId()));
                intent.putExtra("params", params);
                activity.startActivity(intent);
            }

            activity.finish();
        } catch (Exception ex) {
            // Any failure is only printed; if it happens before finish, the screen stays open.
            ex.printStackTrace();
        }
    }

}

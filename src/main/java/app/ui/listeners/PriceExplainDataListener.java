/*
 * Receives the OrderApi price-explain load for PriceExplainActivity. On success it stores the list
 * in activity.tickets and asks the activity to render it. On error it puts the message into the
 * list's empty view with the no_events image.
 */
package app.ui.listeners;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.IPriceExplain;
import com.norbeza.zhoumo.ui.activity.PriceExplainActivity;

import app.order.api.OrderApi;

import java.util.ArrayList;

public class PriceExplainDataListener implements OrderApi.PriceExplainCallback {

    private final PriceExplainActivity activity;

    public PriceExplainDataListener(PriceExplainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ArrayList<IPriceExplain> priceExplain) {
        activity.tickets = priceExplain;
        activity.showTickets();
    }

    @Override
    public void onError(String url, String errorMessage) {
        // Ends the loading state before the empty view is shown with the error.
        activity.listView.startRefresh();
        activity.listView.setEmptyText(true, errorMessage, R.drawable.no_events);
    }
}

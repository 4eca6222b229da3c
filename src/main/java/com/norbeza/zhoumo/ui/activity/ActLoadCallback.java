/*
 * Turns each entry of the response's "list" array into a Ticket, stores the new list on the
 * activity and calls updateTickets.
 */
package com.norbeza.zhoumo.ui.activity;

import com.norbeza.lib.net.api.ApiListener;
import com.norbeza.lib.net.api.ApiParams;
import com.norbeza.lib.net.api.ApiResponse;
import com.norbeza.zhoumo.data.Ticket;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Receives the act's tickets ("list") for the price list.
 */
class ActLoadCallback implements ApiListener {
    private final PriceExplainDialogActivity activity;

    ActLoadCallback(PriceExplainDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ApiParams params, ApiResponse response) {
        // On an error or a finishing activity the response is dropped, and the previous tickets
        // stay.
        if (response.hasError() || activity.isFinishing()) return;
        JSONArray array = response.json.optJSONArray("list");
        ArrayList<Ticket> tickets = new ArrayList<>();
        // A missing "list" still replaces the tickets with an empty list and refreshes.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                tickets.add(new Ticket(array.optJSONObject(i)));
            }
        }
        activity.tickets = tickets;
        activity.updateTickets();
    }
}

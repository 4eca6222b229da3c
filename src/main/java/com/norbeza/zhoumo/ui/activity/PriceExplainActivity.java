/*
 * Shows an act's price list. Passed "tickets" are shown at once and take priority over "act";
 * otherwise the act's tickets from today are loaded through PriceExplainDataListener. Ticket
 * clicks go to PriceTicketClickListener and buying goes to TicketBuyListener. The last chosen
 * ticket is kept in a field so a later activity result can book it.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.IPriceExplain;
import com.norbeza.zhoumo.data.Ticket;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import java.util.ArrayList;
import java.util.Calendar;

import app.adapter.PriceExplainAdapter;
import app.order.api.OrderService;
import app.ui.listeners.PriceExplainDataListener;
import app.ui.listeners.PriceExplainRecycleListener;
import app.ui.listeners.PriceTicketClickListener;
import app.ui.listeners.TicketBuyListener;
import app.util.StringUtils;

/**
 * The price list of an act: its tickets from today on (extra "act"), or the tickets passed in
 * (extra "tickets", the shop's preview). A ticket's detail opens DialogPriceDetailActivity and its
 * buy button books it.
 */
public class PriceExplainActivity extends BaseActionBarActivity {

    public Act act;
    /**
     * The ticket to book, kept between results so a result that carries no ticket can still book
     * the one chosen before.
     */
    public Ticket ticket;
    public ArrayList<IPriceExplain> tickets;
    public RefreshAndLoadMoreListView listView;
    public PriceExplainAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_explain);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setActionBarTitle(R.string.price_explain_title);
        listView = (RefreshAndLoadMoreListView) findViewById(R.id.list_view);
        listView.setRefreshable(false);
        listView.setRecyclerListener(new PriceExplainRecycleListener(this));
        act = (Act) getIntent().getSerializableExtra("act");
        // "tickets" is checked first, so when both extras are present the act's tickets are not
        // fetched.
        ArrayList<? extends IPriceExplain> passed = (ArrayList<? extends IPriceExplain>) getIntent().getSerializableExtra("tickets");
        if (passed != null) {
            // Copied into a list of the interface type, which showTickets hands to the adapter.
            tickets = new ArrayList<IPriceExplain>(passed);
            showTickets();
        } else if (act != null) {
            // The list shows its loading and empty states while the request runs.
            listView.setInitialLoading(true);
            listView.showEmptyView(true);
            // Today's date is sent as the starting day, so only tickets from today on are listed.
            String today = StringUtils.formatCalendarDate(Calendar.getInstance());
            new OrderService().listPriceExplain(act.id, false, today, null, "act", new PriceExplainDataListener(this));
        }
    }

    /** Binds the loaded tickets to the list. */
    public void showTickets() {
        // A blank Act stands in when only tickets were passed; tickets must already be filled
        // before this method runs.
        adapter = new PriceExplainAdapter(this, act == null ? new Act() : act);
        adapter.setTicketListener(new TicketBuyListener(this));
        adapter.setTicketActionListener(new PriceTicketClickListener(this));
        adapter.addItems(tickets);
        listView.setAdapter(adapter);
        // All tickets arrive at once, so the list is marked as having no more to load.
        listView.startRefresh();
        listView.setNoMore(true);
        // The empty message and image show only when no ticket was bound.
        listView.setEmptyTextRes(adapter.getCount() == 0, R.string.price_explain_empty, R.drawable.no_events);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result books nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // After the login, or the detail dialog's buy button, the chosen ticket is booked.
        if (requestCode == 1 && data != null && data.getSerializableExtra("ticket") != null) {
            ticket = (Ticket) data.getSerializableExtra("ticket");
        }
        // Request 1001 books the stored ticket; with no ticket stored, neither request code books
        // anything.
        if ((requestCode == 1 || requestCode == 1001) && ticket != null) {
            new TicketBuyListener(this).onTicketSelected(ticket);
        }
    }
}

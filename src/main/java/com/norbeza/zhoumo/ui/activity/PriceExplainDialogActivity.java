/*
 * Shows a dialog-style list of ticket prices for an act, headed by a panel that describes the
 * act's refund policy. onCreate binds the views and reads the act and ticket list from the intent.
 * It then builds the header from the act, so the act must be read first. After attaching the
 * adapter, it fills the list from the passed tickets, or else requests the act's tickets through
 * ActClient. updateTickets refills the adapter and shows or hides the scroll hint views. The close
 * button reaches the activity only through a WeakReference.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norbeza.lib.util.ViewUtil;
import app.util.ViewHelper;
import app.util.FontManager;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.client.ActClient;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.Ticket;
import com.norbeza.zhoumo.ui.BaseActivity;
import com.norbeza.zhoumo.ui.adapter.PriceAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PriceExplainDialogActivity extends BaseActivity {

    public static final String EXTRA_ACT = "act";
    public static final String EXTRA_TICKETS = "tickets";

    /**
     * Compared against act.getUnsubscribe() in createHeaderView to choose the refund label and its
     * style.
     */
    public static final int UNSUBSCRIBE_NONE = 0;
    public static final int UNSUBSCRIBE_REFUNDABLE = 1;
    public static final int UNSUBSCRIBE_NOT_ANYTIME = 2;

    ArrayList<Ticket> tickets;
    Act act;

    @Bind(R.id.drop)
    ImageView drop;
    @Bind(R.id.btn_close)
    ImageView mBtnClose;
    @Bind(R.id.list_view)
    ListView mListView;
    @Bind(R.id.pic_down)
    View down;
    @Bind(R.id.arrow_up)
    ImageView mArrowUp;

    PriceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_price_explain);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null) {
            act = (Act) intent.getSerializableExtra(EXTRA_ACT);
            // Unchecked cast: an extra of any other type than ArrayList would throw
            // ClassCastException here.
            tickets = (ArrayList<Ticket>) intent.getSerializableExtra(EXTRA_TICKETS);
        }

        mBtnClose.setOnClickListener(new CloseClickListener(this));

        // The header is added before setAdapter, and it is passed as not selectable so taps on it
        // are ignored.
        mListView.addHeaderView(createHeaderView(), null, false);

        adapter = new PriceAdapter(this);

        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(new PriceListScrollListener(this));

        // Passed tickets take precedence. An empty or missing list falls back to loading by the
        // act's id, and with neither the list shows only the header.
        if (tickets != null && !tickets.isEmpty()) {
            updateTickets();
        } else if (act != null) {
            loadAct(act.getId());
        }

    }

    /**
     * Holds the activity weakly so the listener does not keep it alive; if the activity has been
     * collected, a click does nothing.
     */
    private static class CloseClickListener implements View.OnClickListener {
        private final WeakReference<PriceExplainDialogActivity> reference;

        CloseClickListener(PriceExplainDialogActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void onClick(View v) {

            PriceExplainDialogActivity activity = reference.get();
            if(activity != null) {
                activity.onCancelClick(v);
            }

        }
    }

    private void loadAct(long actId) {
        // Sends the ticket request for this act; the response is handled by ActLoadCallback, which
        // is given this activity.
        ActClient.getTicket(actId, new ActLoadCallback(this)).send();
    }

    void updateTickets() {
        adapter.clear();
        adapter.addItems(tickets);
        // With more than four tickets the drop hint is shown. Otherwise, if the last visible
        // position is the list's last index, every row fits and both hints are hidden. For
        // example, three tickets plus the header give a count of 4, so a last visible position of
        // 3 hides them.
        if (adapter.getCount() > 4) {
            drop.setVisibility(View.VISIBLE);
        } else {
            int lastIndex = mListView.getLastVisiblePosition();
            // This count includes the header row as well as the adapter's items.
            int length = mListView.getCount();
            if (lastIndex == length - 1) {
                drop.setVisibility(View.GONE);
                down.setVisibility(View.GONE);
            }
        }
    }

    View createHeaderView() {
        View v = LayoutInflater.from(this).inflate(R.layout.head_price_list, mListView, false);
        TextView title = (TextView) v.findViewById(R.id.title);
        TextView button = (TextView) v.findViewById(R.id.refund_text);
        TextView footer = (TextView) v.findViewById(R.id.unsubscribe_ins);

        // Without an act the refund label is hidden. An unsubscribe value other than the three
        // constants leaves the label and footer as inflated.
        if (null == act) {
            button.setVisibility(View.GONE);
        } else if (act.getUnsubscribe() == UNSUBSCRIBE_NONE) {
            // Not refundable: the label gets the gray style and the footer keeps its inflated
            // text.
            button.setText(getResources().getString(R.string.not_refund));
            button.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.shape_gray_bg));
            button.setTextColor(getResources().getColor(R.color.main_tips3));
        } else if (act.getUnsubscribe() == UNSUBSCRIBE_REFUNDABLE) {
            button.setText(getResources().getString(R.string.refund));
            footer.setText(act.unsubscribeIns);
            button.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.refund_time_btn));
        } else if (act.getUnsubscribe() == UNSUBSCRIBE_NOT_ANYTIME) {
            button.setText(getResources().getString(R.string.not_anytime_refund)
                    + ":");
            footer.setText(act.unsubscribeIns);
        }
        title.setText(R.string.price_illustration);

        // Applied to the whole header tree after all texts are set.
        FontManager.applyTypeface(this, v);

        return v;
    }

    /**
     * Reached from the close button through CloseClickListener.
     */
    public void onCancelClick(View view) {
        finish();
    }
}

/*
 * Shows a ticket's name and description on a dialog-styled screen with a close button, and with a
 * buy button when the caller passes button state. Clicking buy sets RESULT_OK with the ticket
 * before closing. Clicking close finishes with no result set, so the caller sees a cancel.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.Ticket;
import com.norbeza.zhoumo.ui.BaseActivity;

import java.util.HashMap;

/**
 * Dialog-styled detail of one ticket (extras "act", "ticket"). With "button_status" (the list
 * row's "text" and "enable") it shows the row's buy button, which returns the ticket to the
 * caller as the result.
 */
public class DialogPriceDetailActivity extends BaseActivity implements View.OnClickListener {

    public Act act;
    public Ticket ticket;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_price_detail);
        act = (Act) getIntent().getSerializableExtra("act");
        ticket = (Ticket) getIntent().getSerializableExtra("ticket");
        HashMap<String, Object> buttonStatus = (HashMap<String, Object>) getIntent().getSerializableExtra("button_status");
        // Without a ticket there is nothing to show, so the screen closes before any view is
        // filled.
        if (ticket == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.price_title)).setText(ticket.getName());
        TextView detail = (TextView) findViewById(R.id.price_detail);
        detail.setText(TextUtils.isEmpty(ticket.getDes()) ? "" : ticket.getDes());
        TextView buy = (TextView) findViewById(R.id.btn_buy);
        if (buttonStatus == null) {
            buy.setVisibility(View.GONE);
        } else {
            buy.setText(String.valueOf(buttonStatus.get("text")));
            // Only a stored Boolean true enables the button; a missing key or any other value
            // leaves it disabled.
            buy.setEnabled(Boolean.TRUE.equals(buttonStatus.get("enable")));
            buy.setOnClickListener(this);
        }
        findViewById(R.id.btn_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons end in finish, and only buy attaches the ticket.
        if (v.getId() == R.id.btn_buy) {
            setResult(RESULT_OK, new Intent().putExtra("ticket", ticket));
        }
        finish();
    }
}

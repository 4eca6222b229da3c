/*
 * Binds each Ticket to an editable row of item_edit_ticket. The two EditTexts write every edit
 * straight back into that ticket object, and the delete button removes the row's position. The
 * holder's tag keeps the pair of watchers last attached, so a recycled row can detach them before
 * it shows another ticket.
 */
package com.norbeza.zhoumo.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Ticket;

/**
 * The tickets of one product in SetProductActivity, each row editing a ticket's name and price.
 */
public class TicketAdapter extends ZWBaseAdapter<Ticket> {

    public TicketAdapter(Context context) {
        super(context);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_edit_ticket;
    }

    @Override
    protected View bindView(final int position, View convertView, ViewGroup parent, ViewHolder holder) {
        final Ticket ticket = getItem(position);
        EditText name = holder.findView(convertView, R.id.edit_ticket_name);
        EditText price = holder.findView(convertView, R.id.edit_ticket_price);
        // A recycled row drops the watchers of the ticket it showed before.
        Object old = holder.getTag();
        // The tag holds the name watcher at index 0 and the price watcher at index 1, as stored at
        // the end of this method.
        if (old instanceof TextWatcher[]) {
            name.removeTextChangedListener(((TextWatcher[]) old)[0]);
            price.removeTextChangedListener(((TextWatcher[]) old)[1]);
        }
        // The fields are filled before the new watchers are added, so filling them writes nothing
        // back into the ticket.
        name.setText(ticket.getName());
        // A price of 12.5 shows "12.5", while 0 or a negative price shows an empty field.
        price.setText(ticket.getPrice() > 0 ? String.valueOf(ticket.getPrice()) : "");
        TextWatcher nameWatcher = new Watcher() {
            @Override
            public void afterTextChanged(Editable s) {
                ticket.setName(s.toString());
            }
        };
        TextWatcher priceWatcher = new Watcher() {
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Blank or unparsable text such as "" or "abc" stores 0, which then shows as
                    // an empty field on the next bind.
                    ticket.price = Double.parseDouble(s.toString());
                } catch (NumberFormatException e) {
                    ticket.price = 0;
                }
            }
        };
        name.addTextChangedListener(nameWatcher);
        price.addTextChangedListener(priceWatcher);
        holder.setTag(new TextWatcher[]{nameWatcher, priceWatcher});
        holder.findView(convertView, R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time and is renewed each time the row is bound
                // again.
                removeItemAt(position);
            }
        });
        return convertView;
    }

    /**
     * A no-op base, so each anonymous watcher only overrides afterTextChanged.
     */
    abstract static class Watcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}

/*
 * Binds one row per product, titled with its 1-based index and dates, and rebuilds a sub-row for
 * every ticket on each bind. stockType, set by the caller before notifyDataSetChanged, decides
 * whether ticket rows show an input and which Ticket field that input reads and writes. Edits go
 * straight into the Ticket objects held in the list, which getProducts returns.
 */
package com.norbeza.zhoumo.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Product;
import com.norbeza.zhoumo.data.Ticket;

import java.util.ArrayList;
import java.util.List;

/**
 * The products of an act with their tickets, for the booking (stock) settings. Stock type 0 (no
 * limit) edits nothing; type 1 (total limit) edits each ticket's available count; type 2 (per
 * ticket) edits each ticket's stock.
 */
public class ProductAdapter extends ZWBaseAdapter<Product> {

    final boolean isFree;

    int stockType;

    public ProductAdapter(Context context, boolean isFree) {
        super(context);
        this.isFree = isFree;
    }

    /**
     * The new type takes effect on the next bind, so callers refresh the list after setting it.
     */
    public void setStockType(int stockType) {
        this.stockType = stockType;
    }

    public ArrayList<Product> getProducts() {
        return getItems();
    }

    public void setProducts(List<Product> products) {
        // A null list leaves the adapter empty.
        items.clear();
        if (products != null) {
            items.addAll(products);
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_product_stock;
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent, ViewHolder holder) {
        Product product = getItem(position);
        TextView title = holder.findView(convertView, R.id.title);
        LinearLayout tickets = holder.findView(convertView, R.id.ticket_container);

        // For example, position 0 with dateStart A and dateEnd B becomes the label with 1, two
        // spaces, A, the joining character and B. With no dateStart, only the label and index
        // remain.
        String text = "场次" + (position + 1);
        if (!TextUtils.isEmpty(product.dateStart)) {
            text += "  " + product.dateStart + (TextUtils.isEmpty(product.dateEnd) ? "" : "至" + product.dateEnd);
        }
        title.setText(text);

        // Ticket rows are removed and inflated anew on each bind, so a recycled row never keeps
        // old rows or their watchers.
        tickets.removeAllViews();
        if (product.tickets == null) {
            return convertView;
        }
        for (final Ticket ticket : product.tickets) {
            View row = inflater.inflate(R.layout.item_ticket_stock, tickets, false);
            ((TextView) row.findViewById(R.id.ticket_name)).setText(isFree ? ticket.getName() : ticket.getName() + "  ¥" + ticket.getPrice());
            EditText edit = (EditText) row.findViewById(R.id.edit_ticket_stock);
            if (stockType == 0) {
                edit.setVisibility(View.GONE);
            } else {
                edit.setVisibility(View.VISIBLE);
                // Type 2 uses stock; type 1, and any other non-zero value, uses available.
                int value = stockType == 2 ? ticket.getStock() : ticket.getAvailable();
                // A count of zero or less shows as an empty field.
                edit.setText(value > 0 ? String.valueOf(value) : "");
                edit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        int value = 0;
                        // Empty or non-numeric text, including a cleared field, stores 0.
                        try {
                            value = Integer.parseInt(s.toString());
                        } catch (NumberFormatException e) {
                            value = 0;
                        }
                        // The watcher reads stockType when the text changes, not when the row was
                        // bound.
                        if (stockType == 2) {
                            ticket.stock = value;
                        } else {
                            ticket.available = value;
                        }
                    }
                });
            }
            tickets.addView(row);
        }
        return convertView;
    }
}

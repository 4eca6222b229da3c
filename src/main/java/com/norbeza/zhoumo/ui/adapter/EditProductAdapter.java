/*
 * Backs an editable list of Product rows that always shows at least one row: the constructor seeds
 * a blank Product, clear() puts one back, and getCount() never reports fewer than one. Each bound
 * row flips a ViewSwitcher between a placeholder for a blank or missing product and a summary of
 * its date range, time range and ticket names. A summary line and its label are hidden together
 * when the text would be empty. The delete button is offered only while more than one row exists,
 * and getNonEmptyProducts() collects the filled rows.
 */
package com.norbeza.zhoumo.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Product;
import com.norbeza.zhoumo.data.Ticket;

import java.util.ArrayList;

public class EditProductAdapter extends ZWBaseAdapter<Product> {

    public EditProductAdapter(Context context) {
        super(context);
        // The blank Product gives the editor a first row to fill, and bindView shows it as the
        // placeholder child.
        addItem(new Product());
    }

    @Override
    public int getItemLayoutId(int index) {
        return R.layout.item_edit_product;
    }

    /**
     * Returns a new list that holds the adapter's own Product objects and drops blank ones, so it
     * can be empty while the adapter still shows one row.
     */
    public ArrayList<Product> getNonEmptyProducts() {
        ArrayList<Product> products = new ArrayList<>();
        for (Product item : items) {
            if (!item.isEmpty()) {
                products.add(item);
            }
        }
        return products;
    }

    @Override
    public void clear() {
        items.clear();
        // Re-adding a blank Product keeps the one-row invariant instead of leaving the list empty.
        items.add(new Product());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reports one row even when items is empty, so getItem(0) can then yield null, which
        // bindView handles.
        return Math.max(1, items.size());
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    protected View bindView(final int position, View convertView, ViewGroup parent, ViewHolder holder) {

        TextView title = holder.findView(convertView, R.id.title);
        TextView dateIndex = holder.findView(convertView, R.id.date_index);
        TextView date = holder.findView(convertView, R.id.date);
        TextView timeIndex = holder.findView(convertView, R.id.time_index);
        TextView time = holder.findView(convertView, R.id.time);
        TextView pricesIndex = holder.findView(convertView, R.id.price_index);
        TextView prices = holder.findView(convertView, R.id.price);
        ViewSwitcher switcher = holder.findView(convertView, R.id.content_switcher);
        Button delete = holder.findView(convertView, R.id.btn_delete);

        Product item = getItem(position);
        // A null item covers the single row reported by getCount() when items is empty.
        if (item == null || item.isEmpty()) {
            switcher.setDisplayedChild(0);
        } else {
            switcher.setDisplayedChild(1);
            String dateText = "";
            // An empty start gives just the separator and the end, e.g. only dateEnd "B" gives
            // "至B", while both set gives start, separator and end.
            dateText += TextUtils.isEmpty(item.dateStart) ? "" : item.dateStart ;
            dateText += TextUtils.isEmpty(item.dateEnd) ? "" : "至" + item.dateEnd;
            if (TextUtils.isEmpty(dateText)) {
                date.setVisibility(View.GONE);
                dateIndex.setVisibility(View.GONE);
            } else {
                date.setText(dateText);
                date.setVisibility(View.VISIBLE);
                dateIndex.setVisibility(View.VISIBLE);
            }

            String timeText = "";
            timeText += TextUtils.isEmpty(item.timeStart) ? "" : item.timeStart ;
            timeText += TextUtils.isEmpty(item.timeEnd) ? "" : "至" + item.timeEnd;
            if (TextUtils.isEmpty(timeText)) {
                time.setVisibility(View.GONE);
                timeIndex.setVisibility(View.GONE);
            } else {
                time.setText(timeText);
                time.setVisibility(View.VISIBLE);
                timeIndex.setVisibility(View.VISIBLE);
            }

            String priceText = "";
            // Tickets with an empty name are skipped, and each kept name is followed by a comma.
            for (Ticket t : item.tickets) {
                priceText += TextUtils.isEmpty(t.getName()) ? "" : t.getName() + ",";
            }

            if (priceText.length() > 0) {
                // Drops the trailing comma, e.g. names "A" and "B" build "A,B," and show "A,B".
                prices.setText(priceText.substring(0, priceText.length() - 1));
                prices.setVisibility(View.VISIBLE);
                pricesIndex.setVisibility(View.VISIBLE);
            } else {
                prices.setVisibility(View.GONE);
                pricesIndex.setVisibility(View.GONE);
            }
        }
        // Row titles count from one, so position 0 shows number 1.
        title.setText("场次" + (position + 1));

        // Hiding delete on the sole row stops the list from being emptied. The listener removes
        // the position captured when this row was bound.
        if (getCount() > 1) {
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeItemAt(position);
                }
            });
        } else {
            delete.setVisibility(View.GONE);
        }
        return convertView;
    }
}

/*
 * Forwards a row click to the owning adapter's item click listener when ViewHelper allows the
 * click. It passes null as the parent, the clicked view, and the holder's adapter position and
 * item id.
 */
package app.adapter;

import android.view.View;

import app.util.ViewHelper;

import app.view.ItemViewHolder;

public class HolderClickListener implements View.OnClickListener {

    public final BaseRecyclerAdapter owner;
    public final ItemViewHolder holder;

    public HolderClickListener(BaseRecyclerAdapter owner, ItemViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (ViewHelper.isClickAllowed()) {
            BaseRecyclerAdapter.itemClickListenerOf(owner).onItemClick(null, v,
                    holder.getAdapterPosition(), holder.getItemId());
        }
    }
}

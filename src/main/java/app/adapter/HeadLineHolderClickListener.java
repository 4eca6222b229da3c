/*
 * Forwards a headline row click to the adapter's item listener, which is looked up at click time.
 * It passes no parent view, along with the row view, the row's current adapter position and the
 * holder's item id.
 */
package app.adapter;

import android.view.View;

public class HeadLineHolderClickListener implements View.OnClickListener {

    private final HeadLinesRecyclerAdapter adapter;
    private final HeadLinesRecyclerAdapter.HeadLineViewHolder holder;

    public HeadLineHolderClickListener(HeadLinesRecyclerAdapter adapter, HeadLinesRecyclerAdapter.HeadLineViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (adapter.getItemClickListener() != null) {
            adapter.getItemClickListener()
                    .onItemClick(null, holder.itemView, holder.getAdapterPosition(),
                            holder.getItemId());
        }

    }
}

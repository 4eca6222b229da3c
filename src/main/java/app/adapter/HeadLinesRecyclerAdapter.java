/*
 * RecyclerView adapter for small headline cards showing an image, title and content. The context
 * is taken from the parent in onCreateViewHolder and is used when binding to load images. Row
 * clicks go through HeadLineHolderClickListener to the optional AdapterView item listener set
 * here. Items are appended with range notifications, so only the new rows are inserted, while
 * clear resets the whole list.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.HeadLinesItem;

import java.util.ArrayList;
import java.util.List;

import app.image.RoundedCornerTransformation;
import app.util.DisplayUtils;
import app.util.GlideManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class HeadLinesRecyclerAdapter extends RecyclerView.Adapter<HeadLinesRecyclerAdapter.HeadLineViewHolder>  {

    protected Context context;
    protected List<HeadLinesItem> items;
    /**
     * Null means row clicks are ignored; it is read at click time, so it can be set after the rows
     * are bound.
     */
    protected AdapterView.OnItemClickListener itemClickListener;

    public HeadLinesRecyclerAdapter() {
        items = new ArrayList<HeadLinesItem>();
    }

    public HeadLinesRecyclerAdapter(List<HeadLinesItem> items) {
        // Keeps the caller's list object, so both sides see later additions and clears.
        this.items = items;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final HeadLineViewHolder holder, final int position) {
        // A null entry is not bound, so the holder keeps whatever content it already showed.
        if (!items.isEmpty() && items.get(position) != null) {
            HeadLinesItem headLinesItem = items.get(position);
            holder.titleView.setText(headLinesItem.getTitle());
            holder.contentView.setText(headLinesItem.getContent());
            if (context!=null) {
                GlideManager.getRequestManager(context).load(headLinesItem.getPic())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .fitCenter()
                        .placeholder(R.drawable.default_loading)
                        .transform(new RoundedCornerTransformation(
                                context, 55, 55,
                                DisplayUtils.dpToPx(context, 2), 0))
                        .into(holder.imageView);
            }
            holder.itemView.setOnClickListener(new HeadLineHolderClickListener(this, holder));
        }
    }

    @Override
    public HeadLineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored from the parent here, which is why onBindViewHolder guards against a null
        // context.
        context = parent.getContext();
        return new HeadLineViewHolder(LayoutInflater.from(context).inflate(R.layout.item_headlines_small, parent, false));
    }

    public void addItem(HeadLinesItem item) {
        // The old size is the new item's index: with 3 items, the new one is inserted at 3.
        int idx = items.size();
        items.add(item);
        notifyItemInserted(idx);
    }

    public void addItems(ArrayList<HeadLinesItem> items) {
        int idx = this.items.size();
        this.items.addAll(items);
        // With 3 items and 2 added, rows 3 and 4 are announced as inserted.
        notifyItemRangeInserted(idx, items.size());
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public class HeadLineViewHolder extends RecyclerView.ViewHolder {

       public ImageView imageView;
       public TextView contentView;
       public TextView titleView;

        public HeadLineViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            contentView = (TextView) itemView.findViewById(R.id.content);
            titleView = (TextView) itemView.findViewById(R.id.title);
        }
    }


    public AdapterView.OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}

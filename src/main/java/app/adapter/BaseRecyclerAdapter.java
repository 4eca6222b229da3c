/*
 * Supplies a generic RecyclerView adapter that keeps its own copy of a list of items. It inflates
 * each row from a layout the subclass picks and hands the row's ViewFinder binding and position to
 * the subclass. Subclasses implement getLayoutId and bindItemView. The base class handles
 * counting, bounded lookup, and replacing or appending items, each followed by a full
 * notifyDataSetChanged. When an item click listener is set at bind time, each bound row gets a
 * HolderClickListener that forwards clicks with the holder's current position.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.view.ItemViewHolder;
import app.view.ViewFinder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<ItemViewHolder> {

    /**
     * The constructor and setItems copy elements into this list, so later changes to the caller's
     * list do not reach the adapter.
     */
    public List<T> items = new ArrayList<>();
    public Context context;

    public AdapterView.OnItemClickListener itemClickListener;

    public BaseRecyclerAdapter(Context context, List<T> items) {
        this.context = context;

        // A null list leaves the adapter empty instead of failing in addAll.
        if (items != null)
            this.items.addAll(items);
    }

    /**
     * Static accessor that HolderClickListener uses to read the listener at click time.
     */
    public static AdapterView.OnItemClickListener itemClickListenerOf(BaseRecyclerAdapter adapter) {
        return adapter.itemClickListener;
    }

    public AdapterView.OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onViewRecycled(ItemViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * The argument must be non-null, since addAll is called on it after the clear.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);

        notifyDataSetChanged();
    }

    /**
     * Appends, then redraws every row rather than only the inserted range.
     */
    public void addItems(List<T> items) {
        this.items.addAll(items);

        notifyDataSetChanged();
    }


    /**
     * Returns null instead of throwing when the position is out of range; with 3 items, positions
     * -1 and 3 both give null.
     */
    public T getItem(int position) {
        if (position < 0 || position >= items.size())
            return null;

        return items.get(position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(getLayoutId(viewType), parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        bindItemView(holder.getBinding(), position);

        // Rows bound while no listener is set get no click handler; setting a listener later only
        // affects rows bound after that.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new HolderClickListener(this, holder));
        }
    }

    public abstract int getLayoutId(int viewType);

    public abstract void bindItemView(ViewFinder holder, int position);

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void clear() {
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * Looks the listener up on every click, so a listener replaced through setItemClickListener is
     * seen by rows already bound. The AdapterView argument is passed as null and the id as 0.
     */
    static final class HolderClickListener implements View.OnClickListener {

        BaseRecyclerAdapter adapter;
        ItemViewHolder holder;

        public HolderClickListener(BaseRecyclerAdapter adapter, ItemViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the holder's current position, which can differ from the
            // bound one after list changes, or be RecyclerView.NO_POSITION while the holder is
            // being removed.
            if (itemClickListenerOf(adapter) != null)
                itemClickListenerOf(adapter).onItemClick(null, v, holder.getAdapterPosition(), 0);
        }
    }
}

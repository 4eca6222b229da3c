// Stand-in for the sephiroth HListView library: only the members this app calls. Lays out every item
// of its ListAdapter in one scrolling row and rebuilds the row when the data changes; the views of
// the old row are handed to the RecyclerListener when they are dropped.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public abstract class AbsHListView extends AdapterView<ListAdapter> {
    public interface RecyclerListener {
        void onMovedToScrapHeap(View view);
    }

    private final LinearLayout row;
    private ListAdapter adapter;
    private RecyclerListener recyclerListener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public AbsHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setRecyclerListener(RecyclerListener listener) {
        recyclerListener = listener;
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            // Like the library's recycler, asks for the view type count before the first getView.
            adapter.getViewTypeCount();
        }
        fill();
    }

    private void fill() {
        for (int i = 0; i < row.getChildCount(); i++) {
            if (recyclerListener != null) {
                recyclerListener.onMovedToScrapHeap(row.getChildAt(i));
            }
        }
        row.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View item = adapter.getView(i, null, row);
            // An item that handles its own clicks keeps them.
            if (!item.hasOnClickListeners()) {
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performItemClick(item, position, adapter.getItemId(position));
                    }
                });
            }
            row.addView(item);
        }
    }
}

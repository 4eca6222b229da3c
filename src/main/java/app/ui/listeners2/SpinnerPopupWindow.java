/*
 * Shows a full-width popup, as tall as its content, that holds a list and reports which row was
 * tapped. A row tap calls the item click listener, marks the row selected in a TextAdapter, sets
 * the itemClicked flag and dismisses the popup. A dismiss listener set by a caller is wrapped in
 * DismissChainListener, which clears the flag after the caller's listener runs. That listener can
 * therefore tell whether the popup closed through a row tap.
 */
package app.ui.listeners2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.norbeza.zhoumo.R;

import app.adapter.TextAdapter;

public class SpinnerPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
    public static String TAG;
    public Context context;

    public ListView listView;
    public ItemClickListener itemClickListener;
    /**
     * Set true by a row tap that reaches a non-null item listener, and reset by
     * DismissChainListener. Without a dismiss listener set, it keeps its last value.
     */
    public boolean itemClicked = false;

    public SpinnerPopupWindow(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Static so that the chain listener can reset the flag; it returns the value it stored.
     */
    public static boolean setItemClicked(SpinnerPopupWindow window, boolean itemClicked) {
        window.itemClicked = itemClicked;
        return itemClicked;
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View popupView = inflater.inflate(R.layout.spinner_window_layout, null);
        setContentView(popupView);

        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        listView = (ListView) popupView.findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        if (itemClickListener != null) {
            itemClicked = true;
            itemClickListener.onItemClick(position);
            // Only a TextAdapter tracks the selected row; any other adapter is left as it is.
            if (listView.getAdapter() instanceof TextAdapter) {
                TextAdapter adapter = (TextAdapter) listView.getAdapter();
                adapter.setSelectedPosition(position);
            }
        }
        // Dismisses even when no item listener is set, in which case the flag is not touched.
        dismiss();
    }

    @Override
    public void setOnDismissListener(OnDismissListener dismissListener) {
        // Every listener passed here is wrapped, so the flag reset runs after it on each
        // dismissal.
        super.setOnDismissListener(new DismissChainListener(this, dismissListener));
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setAdapter(BaseAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public boolean isItemClicked() {
        return itemClicked;
    }

    @Override
    public void onDismiss() {

    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}

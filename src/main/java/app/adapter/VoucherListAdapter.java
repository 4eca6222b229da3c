/*
 * Shows vouchers as selectable rows with a title and a description. Both texts turn main_tips3
 * coloured for type-3 vouchers whose risk is at least minRisk, and a tick shows only on the
 * selected row.
 */
package app.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Voucher;

import java.util.List;

import app.util.FontManager;
import app.view.ViewFinder;

public class VoucherListAdapter extends BaseRecyclerAdapter {
    /**
     * Defaults to 0, so the first row shows the tick until another position is set.
     */
    public int selectedPosition = 0;
    public Context mContext;
    public int minRisk;
    public VoucherListAdapter(Context context, List<?> data,int minRisk) {
        super(context, data);
        mContext = context;
        this.minRisk = minRisk;
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_book_join_way;
    }

    @Override
    public void bindItemView(ViewFinder finder, int position) {
        Voucher voucher = (Voucher) items.get(position);
        finder.getTextView(R.id.name).setText(voucher.getTitle());
        finder.getTextView(R.id.desc).setText(voucher.getDis());
        // Keep each row view's layout colours so they can be restored when the view is reused.
        if (finder.getTextView(R.id.name).getTag(R.id.name) == null) {
            finder.getTextView(R.id.name).setTag(R.id.name, finder.getTextView(R.id.name).getTextColors());
        }
        if (finder.getTextView(R.id.desc).getTag(R.id.desc) == null) {
            finder.getTextView(R.id.desc).setTag(R.id.desc, finder.getTextView(R.id.desc).getTextColors());
        }
        // Example with minRisk 2: a type-3 voucher with risk 5 is recoloured, while risk 1 or any
        // other type restores the cached colours, undoing a recolour left on a reused view.
        if (minRisk <= voucher.getRisk() && voucher.getType() == 3) {
            finder.getTextView(R.id.name).setTextColor(mContext.getResources().getColor(R.color.main_tips3));
            finder.getTextView(R.id.desc).setTextColor(mContext.getResources().getColor(R.color.main_tips3));
        } else {
            finder.getTextView(R.id.name).setTextColor((ColorStateList) finder.getTextView(R.id.name).getTag(R.id.name));
            finder.getTextView(R.id.desc).setTextColor((ColorStateList) finder.getTextView(R.id.desc).getTag(R.id.desc));
        }
        if (position == selectedPosition) {
            finder.getImageView(R.id.img_selected).setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the tick's space, so the rows stay aligned.
            finder.getImageView(R.id.img_selected).setVisibility(View.INVISIBLE);
        }
        FontManager.applyTypeface(mContext, finder.getRootView());
    }

    /**
     * Set selected position
     */
    public void setSelectedPosition(int selectedPosition) {
        // Only stores the value; the caller must refresh the list for the tick to move.
        this.selectedPosition = selectedPosition;
    }
}

/*
 * Lists people by name in a recycler and marks one selected row with a visible check image. Other
 * rows keep the image's space but hide it, and FontManager's typeface is applied to every bound
 * row.
 */
package app.adapter;

import android.content.Context;
import android.view.View;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.PersonInfo;

import java.util.List;

import app.util.FontManager;
import app.view.ViewFinder;

public class CredentialAdapter extends BaseRecyclerAdapter{

    private Context context2;
    /**
     * The first row is selected by default; setSelectedPosition only stores the new index, so rows
     * change only when they are rebound.
     */
    private int selectedPosition = 0;

    public CredentialAdapter(Context context, List<?> items) {
        super(context, items);
        this.context2 = context;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_book_credential;
    }

    @Override
    public void bindItemView(ViewFinder finder, int position) {
        PersonInfo item = (PersonInfo) items.get(position);
        finder.getTextView(R.id.name).setText(item.name);
        if (position == selectedPosition) {
            finder.getImageView(R.id.img_selected).setVisibility(View.VISIBLE);
        } else {
            finder.getImageView(R.id.img_selected).setVisibility(View.INVISIBLE);
        }

        FontManager.applyTypeface(context2, finder.getRootView());
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

}

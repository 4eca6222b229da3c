/*
 * Shows hot search tags as text rows, optionally with an icon left of the text. Icons load through
 * GlideManager into a SearchIconTarget, which sets the drawable once the image is ready. Rows
 * without an icon clear any drawable. getIconPosition reports whether the second tag carries an
 * icon.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.DisplayUtils;
import app.util.GlideManager;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.SearchHotTag;

import java.util.ArrayList;
import java.util.List;

public class HotSearchAdapter extends BaseListAdapter<SearchHotTag> {

    public HotSearchAdapter(Context context, List<SearchHotTag> items) {
        super(context);
        // The given list's elements are copied into items, so the argument must not be null.
        this.items.addAll(items);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent, BaseViewHolder holder) {
        TextView titleView = holder.findView(convertView, R.id.item_hot_search_tv);
        SearchHotTag s = getItem(position);
        if (s != null) {
            titleView.setText(s.getTitle());
            if (!TextUtils.isEmpty(s.getIcon())) {
                // 图标以18dp大小显示在文字左侧
                GlideManager.with(context).load(s.getIcon()).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).centerCrop()
                        .override(DisplayUtils.dpToPx(context, 18.0F), DisplayUtils.dpToPx(context, 18.0F)).into(new SearchIconTarget(this, titleView));
            } else {
                // Clearing is needed because a recycled row may still show another tag's icon.
                titleView.setCompoundDrawables(null, null, null, null);
            }
        }
        return convertView;
    }

    @Override
    public ArrayList<Integer> getViewTypes() {
        return new HotSearchViewTypes(this);
    }

    /**
     * 获取icon的位置
     */
    public int getIconPosition() {
        // Only index 1 is checked: it returns 1 when there are at least two tags and the second
        // has a non-empty icon, otherwise -1.
        if (items.size() > 1) {
            if (!TextUtils.isEmpty(items.get(1).getIcon())) {
                return 1;
            }
        }
        return -1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

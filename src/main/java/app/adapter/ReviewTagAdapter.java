/*
 * Shows selectable review tags, each a map holding "title" and "id" strings, and marks a cell
 * selected when its id is in selectedIds.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbeza.zhoumo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 评论标签adapter
 */

public class ReviewTagAdapter extends ItemListAdapter<HashMap<String, String>> {

    public List<Long> selectedIds = new ArrayList<Long>();

    public ReviewTagAdapter(Context context) {
        super(context);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent, RowHolder holder) {
        TextView tv = (TextView) holder.findView(convertView, R.id.item_review_tag_tv);
        tv.setText(getItem(position).get("title"));
        // The id string is parsed with Long.valueOf, so a missing or non-numeric id throws
        // NumberFormatException.
        convertView.setSelected(selectedIds.contains(Long.valueOf(getItem(position).get("id"))));
        return convertView;
    }

    @Override
    public ArrayList<Integer> getViewTypes() {
        return new ReviewTagLayoutList(ReviewTagAdapter.this);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Stores the caller's own list, so a later clearItems empties that same list; the view is not
     * redrawn here.
     */
    public void setSelectedIds(List<Long> list) {
        selectedIds = list;
    }

    @Override
    public void clearItems() {
        super.clearItems();
        selectedIds.clear();
    }

    public List<Integer> getSelectedPositions() {
        List<Integer> list = new ArrayList<>();
        int size = getItems().size();
        for (int i = 0; i < size; i++) {
            // indexOf finds the first map equal to the item, so two tags with identical contents
            // both report the earlier position.
            if (selectedIds.contains(Long.valueOf(getItem(i).get("id")))) {
                list.add(getItems().indexOf(getItem(i)));
            }
        }

        return list;
    }
}

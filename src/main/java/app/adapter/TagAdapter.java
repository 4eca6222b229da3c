/*
 * Shows complaint tags stored as string maps, writing each map's "name" entry into the item_tag
 * text view. A map without that key shows empty text.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbeza.zhoumo.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TagAdapter extends BaseListAdapter<HashMap<String, String>> {


    public TagAdapter(Context context) {
        super(context);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent, BaseViewHolder holder) {
        TextView textView = holder.findView(convertView, R.id.item_tag);
        textView.setText(getItem(position).get("name"));
        return convertView;
    }

    @Override
    public ArrayList<Integer> getViewTypes() {
        return new ComplaintTagViewTypes(this);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

}

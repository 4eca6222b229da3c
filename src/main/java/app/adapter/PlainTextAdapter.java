/*
 * Shows plain strings, one per row, writing each into the data_detail text view of the single
 * layout listed by TimeListViewTypes. Item ids are row positions.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbeza.zhoumo.R;

import java.util.ArrayList;

public class PlainTextAdapter extends BaseListAdapter<String> {

    public PlainTextAdapter(Context context) {
        super(context);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent, BaseViewHolder holder) {
        TextView text = holder.findView(convertView, R.id.data_detail);
        text.setText(getItem(position));
        return convertView;
    }

    @Override
    public ArrayList<Integer> getViewTypes() {
        return new TimeListViewTypes(this);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

}

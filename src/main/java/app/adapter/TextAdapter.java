/*
 * Generic single-choice text list that accepts String, POI or Filter items and shows the string,
 * the POI title or the filter name. Items of other types leave the recycled text unchanged. The
 * row at selectedPosition is coloured red or blue by the current theme, and every other row uses
 * main_tips2.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.common.util.ThemeHelper;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Filter;
import com.norbeza.zhoumo.data.POI;

import java.util.ArrayList;

public class TextAdapter<T> extends BaseListAdapter<T> {
    /**
     * Selection starts at row 0.
     */
    public int selectedPosition = 0;

    public TextAdapter(Context context) {
        super(context);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent, BaseViewHolder holder) {
        TextView text = holder.findView(convertView, R.id.poi);
        // A null item matches no branch and keeps the recycled text.
        if(getItem(position) instanceof String){
            text.setText((String)getItem(position));
        }else if(getItem(position) instanceof POI){
            text.setText(((POI)getItem(position)).getTitle());
        }else if(getItem(position) instanceof Filter){
            text.setText(((Filter)getItem(position)).name);
        }
        if (selectedPosition == position) {
            //根据主题选择颜色
            if (ThemeHelper.themeType == ThemeHelper.THEME_RED) {
                text.setTextColor(context.getResources().getColor(R.color.main_red));
            } else {
                text.setTextColor(context.getResources().getColor(R.color.main_blue));
            }
        }else{
            text.setTextColor(context.getResources().getColor(R.color.main_tips2));
        }
        return convertView;
    }

    @Override
    public ArrayList<Integer> getViewTypes() {
        return new TextAdapterViewTypes(this);
    }

    /**
     * It only stores the index, so rows change colour on their next bind.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

}

/*
 * Filter tag list with one highlighted entry. The row at selectedPosition uses the theme's accent
 * color: red under the red theme and blue otherwise. Every other row uses the muted tips color.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.common.util.ThemeHelper;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Filter;

import java.util.ArrayList;

public class SelectableFilterTagAdapter extends FilterTagAdapter {
	/**
	 * Starts at 0, so the first tag is highlighted before any selection. A value matching no row
	 * highlights nothing.
	 */
	public int selectedPosition = 0;
	
	public SelectableFilterTagAdapter(Context context) {
		super(context);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent, RowHolder holder) {
		TextView poi = holder.findView(convertView, R.id.item_tag);
		Filter filter = getItem(position);
		// Color is reset first so a recycled row does not keep a highlight.
		poi.setTextColor(context.getResources().getColor(R.color.main_tips2));
		poi.setText(filter.name);		
		if (selectedPosition == position) {
            //根据主题选择颜色
            if (ThemeHelper.themeType == ThemeHelper.THEME_RED) {
                poi.setTextColor(context.getResources().getColor(R.color.main_red));
            }else 
            	poi.setTextColor(context.getResources().getColor(R.color.main_blue));
		}
		return convertView;
	}

	@Override
	public ArrayList<Integer> getViewTypes() {
		return new FeatureTagViewTypes(this);
	}
	
	/**
	 * Unlike the other adapters here, this refreshes the list right away.
	 */
	public void setSelectedPosition(int position) {
		// Rows compare their position with this field only when they are bound, so the refresh
		// that follows is what moves the highlight.
		selectedPosition = position;
		notifyDataSetChanged();
	}

}

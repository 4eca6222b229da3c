/*
 * Shows filters as tags in one of two modes. MODE_GRID shows only the name in item_tag and caps
 * the grid at nine cells. MODE_ICON also loads each filter's image into item_tag_with_icon and
 * shows every item. The mode chooses both the layout in getItemViewType and what bindView fills.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.GlideManager;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Filter;

import java.util.ArrayList;

public class FilterGridAdapter extends BaseListAdapter<Filter> {
	public int mode;
	public int columnCount;
	/**
	 * Any other mode value falls back to the plain item_tag layout, with no icon load and no count
	 * cap.
	 */
	public static final int MODE_GRID = 17;
	public static final int MODE_ICON = 18;
	public FilterGridAdapter(Context context,int mode , int columnCount, ArrayList<Filter> items) {
		super(context);
		this.mode = mode;
		this.columnCount = columnCount;
		addItems(items);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent, BaseViewHolder holder) {
		TextView title = holder.findView(convertView, R.id.title);
		ImageView icon = holder.findView(convertView, R.id.icon);
		Filter filter = getItem(position);
		title.setText(filter.name);
		switch(mode){
			case FilterGridAdapter.MODE_GRID:{
				break;
			}
			case FilterGridAdapter.MODE_ICON:{
				if(context!=null){
					GlideManager.with(context).load(filter.imgUrl).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).into(icon); // 加载特色图
				}
				break;
			}
		}
		return convertView;
	}
	@Override
	public ArrayList<Integer> getViewTypes() {
		return new FilterTagViewTypes(this);
	}
	
	@Override
	public int getCount() {
		if(mode == FilterGridAdapter.MODE_GRID){
			// e.g. 12 filters in grid mode show 9 cells, while 4 filters show 4.
			return Math.min(9, items.size());
		}else{
			return super.getCount();
		}
	}
	
	@Override
	public int getItemViewType(int position) {
		switch(mode){
		case FilterGridAdapter.MODE_GRID:{
			return indexOfViewType(R.layout.item_tag);
		}
		case FilterGridAdapter.MODE_ICON:{
			return indexOfViewType(R.layout.item_tag_with_icon);
		}
		}
		return indexOfViewType(R.layout.item_tag);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

}

/*
 * Single-choice list of people: each row shows a person's name and a selection mark. The row at
 * selectedPosition shows img_selected, and other rows set it INVISIBLE so its space is kept. Items
 * are cast to PersonInfo, so every item must be one.
 */
package app.adapter;

import android.content.Context;
import android.view.View;

import app.util.FontManager;
import app.view.ViewFinder;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.PersonInfo;

import java.util.List;

public class PersonSelectAdapter  extends BaseRecyclerAdapter {
	/**
	 * -1 means no row is selected.
	 */
	public int selectedPosition = -1;
	public Context context;
		
	public PersonSelectAdapter(Context context, List<?> items) {
		super(context, items);
		this.context = context;
	}
	
	@Override
	public int getLayoutId(int position) {
		return R.layout.item_person_info_single_select;
	}
	
	@Override
	public void bindItemView(ViewFinder finder, int position) {
		PersonInfo person = (PersonInfo) items.get(position);
		finder.getTextView(R.id.name).setText(person.name);
		if (position == selectedPosition) {
			 finder.getImageView(R.id.img_selected).setVisibility(View.VISIBLE);
		} else {
			 finder.getImageView(R.id.img_selected).setVisibility(View.INVISIBLE);
		}
		FontManager.applyTypeface(context, finder.getRootView());
	}
	
	/**
	 * It only stores the index and does not redraw any rows itself.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}
}

/*
 * Shows the activity filters as a multi-select list in which position 0 is exclusive with all
 * other entries. The selection lives in a SparseArray keyed by list position and falls back to
 * position 0 whenever it would become empty. Each row's checked state is applied from that array
 * during layout passes, and clicks edit the array and then rebind the list.
 */
package com.norbeza.zhoumo.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckedTextView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Filter;
import com.norbeza.zhoumo.helper.FilterHelper;
import com.norbeza.zhoumo.widget.CheckableFrameLayout;
import com.norbeza.zhoumo.widget.CheckableImageView;

public class CategoryAdapter extends ZWBaseAdapter<Filter> {
	SparseArray<Filter> selectedFilters;

	public CategoryAdapter(Context context, SparseArray<Filter> selectedFilters) {
		super(context);
		// The item list always comes from FilterHelper, whatever the base adapter held before.
		this.items = FilterHelper.getActivityFilters(context);
		// A null or empty selection starts fresh with position 0 selected. Otherwise the caller's
		// array is kept by reference, so clicks change the caller's instance too.
		if (selectedFilters == null || selectedFilters.size() <= 0) {
			this.selectedFilters = new SparseArray<Filter>();
			if (this.items != null && !this.items.isEmpty())
				this.selectedFilters.put(0, this.items.get(0));
		} else {
			this.selectedFilters = selectedFilters;
		}
	}

	public CategoryAdapter(Context context) {
		this(context, null);
	}

	@Override
	public int getItemLayoutId(int position) {
		return R.layout.item_category;
	}

	public SparseArray<Filter> getSelectedFilters() {
		return selectedFilters;
	}

	public void clearSelection() {
		selectedFilters.clear();
		if (this.items != null && !this.items.isEmpty())
			selectedFilters.put(0, this.items.get(0));
		this.notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return items.get(position).getId();
	}

	@Override
	protected View bindView(final int position, View convertView,
			ViewGroup parent, final ViewHolder holder) {
		final Filter item = getItem(position);
		final CheckableFrameLayout layout = (CheckableFrameLayout) convertView;
		CheckedTextView name = holder.findView(convertView, R.id.category_name);
		name.setText(item.getName());
		final CheckableImageView ic = holder.findView(convertView,
				R.id.ic_check);
		// Position 0 shows the check icon and every other row shows the delete icon.
		if (position == 0)
			ic.setImageResource(R.drawable.selector_filter_item_check);
		else {
			ic.setImageResource(R.drawable.selector_filter_item_del);
		}
		// Every bind adds a new listener that sets the checked state from selectedFilters on each
		// layout pass.
		layout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						final ViewTreeObserver.OnGlobalLayoutListener self = this;
						layout.setChecked((CategoryAdapter.this.selectedFilters
								.get(position) != null));
						// Detach this listener a second after the first layout pass
						layout.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
									layout.getViewTreeObserver()
											.removeOnGlobalLayoutListener(self);
								else
									layout.getViewTreeObserver()
											.removeGlobalOnLayoutListener(self);
							}
						}, 1000);
					}
				});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping 0 clears everything, and tapping any other row drops 0. Trace from {0}:
				// tap 2 gives {2}; tap 2 again empties the array, which falls back to {0}. Tapping
				// 0 while {2,3} is selected gives {0}, and tapping 0 while {0} is selected keeps
				// {0}.
				if (position == 0)
					selectedFilters.clear();
				else
					selectedFilters.remove(0);
				if (selectedFilters.get(position) != null) {
					selectedFilters.remove(position);
					if (selectedFilters.size() < 1) {
						if (items != null && !items.isEmpty())
							selectedFilters.put(0, items.get(0));
					}
				} else {
					selectedFilters.put(position, item);
				}
				CategoryAdapter.this.notifyDataSetChanged();
			}
		});
		return convertView;
	}
}

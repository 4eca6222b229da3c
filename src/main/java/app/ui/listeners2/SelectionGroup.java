/*
 * Single-choice group of clickable views. Each item's content view is tagged with its item and
 * sends clicks to the group. The group then deselects the previous item, hiding its indicator and
 * clearing its selected state, before selecting the new one. Items take their index from the order
 * they are added, and the listener hears the deselection before the selection.
 */
package app.ui.listeners2;

import android.view.View;

import java.util.ArrayList;

public class SelectionGroup implements View.OnClickListener {
	public static class SelectionItem {
		public int index;
		public View contentView;
		public View indicatorView;
		public SelectionGroup group;
		
		public SelectionItem(View contentView, View indicatorView) {
			super();
			this.contentView = contentView;
			// The tag lets the group's onClick map a clicked view back to its item.
			this.contentView.setTag(this);
			this.indicatorView = indicatorView;
		}
		public View getContentView() {
			return contentView;
		}
		public View getIndicatorView() {
			return indicatorView;
		}
		
		public int getIndex() {
			return index;
		}
		public void bindGroup(SelectionGroup group) {
			this.group = group;
			this.contentView.setOnClickListener(group);
		}
	}
	
	public ArrayList<SelectionItem> items = new ArrayList<SelectionItem>();
	public SelectionItem selected;
	public SelectionListener listener;

	public void addItem(SelectionItem item) {
		// The index is the position the item takes in the list, so the first item added is 0.
		item.index = this.items.size();
		this.items.add(item);
		item.bindGroup(this);
	}

	@Override
	public void onClick(View v) {
		SelectionItem item = (SelectionItem) v.getTag();
		select(item);
	}

	public void select(SelectionItem item) {
		// A null item, or the item already selected, changes nothing and fires no callbacks.
		if (item == null || this.selected == item)
			return;
		if (this.selected != null) {
			this.selected.indicatorView.setVisibility(View.GONE);
			this.selected.contentView.setSelected(false);
			if (this.listener != null) {
				this.listener.onItemDeselected(this.selected);
			}
		}
		item.contentView.setSelected(true);
		item.indicatorView.setVisibility(View.VISIBLE);
		this.selected = item;
		if (this.listener != null) {
			this.listener.onItemSelected(this.selected);
		}
	}

	public void selectAt(int index) {
		// An index out of range is caught and logged, leaving the current selection unchanged.
		try {
			select(this.items.get(index));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setSelectionListener(SelectionListener listener) {
		this.listener = listener;
	}

	public static interface SelectionListener {
		public void onItemSelected(SelectionItem item);

		public void onItemDeselected(SelectionItem item);
	};
}

/*
 * Handles a click on one tag of a TagFlowLayout according to the layout's check mode. Mode 0 only
 * reports the click. Mode 1 either unchecks the clicked tag or makes it the only checked one, and
 * mode 2 toggles tags independently. Checked state lives in the layout's checked-tags map, keyed
 * by adapter position, and is copied into each view's selected state.
 */
package app.ui.listeners2;

import android.view.View;

import com.norbeza.zhoumo.widget.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TagClickListener implements View.OnClickListener {

	public final TagFlowLayout layout;
	public final View tagView;
	public final int position;
	
	public TagClickListener(TagFlowLayout layout, View child, int position) {
		this.layout = layout;
		this.tagView = child;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		if (TagFlowLayout.getTagCheckMode2(layout) == 0) {
            if (layout.onTagClickListener != null)
                layout.onTagClickListener.onTagClick(layout, this.tagView, this.position);
        } else if (TagFlowLayout.getTagCheckMode2(layout) == 1) {
            // Clicking the checked tag unchecks it, leaving none checked, and reports
            // onSelectionChanged instead of an empty list.
            if (TagFlowLayout.getCheckedTags(layout).get(this.position)) {
                TagFlowLayout.getCheckedTags(layout).put(this.position, false);
                this.tagView.setSelected(false);
                if (layout.onTagSelectListener != null) {
                    layout.onTagSelectListener.onSelectionChanged();
                }
            } else {
                // Clears every tag first, so afterwards only the clicked position is checked; this
                // relies on child i of the layout being the view for adapter item i.
                for (int i = 0; i < layout.adapter.getCount(); i++) {
                    TagFlowLayout.getCheckedTags(layout).put(i, false);
                    layout.getChildAt(i).setSelected(false);
                }
                TagFlowLayout.getCheckedTags(layout).put(this.position, true);
                this.tagView.setSelected(true);
                if (layout.onTagSelectListener != null) {
                    // Reports a one-element list, e.g. [2] after a click on the third tag.
                    layout.onTagSelectListener.onTagSelected(layout, Arrays.asList(new Integer[]{
                            this.position
                    }));
                }
            }

        } else if (TagFlowLayout.getTagCheckMode2(layout) == 2) {
            if (TagFlowLayout.getCheckedTags(layout).get(this.position)) {
                TagFlowLayout.getCheckedTags(layout).put(this.position, false);
                this.tagView.setSelected(false);
            } else {
                TagFlowLayout.getCheckedTags(layout).put(this.position, true);
                this.tagView.setSelected(true);
            }
            // After each toggle the whole checked list is rebuilt in position order; for example,
            // with tags 0 and 3 checked, a click on tag 1 reports [0, 1, 3].
            if (layout.onTagSelectListener != null) {
                List<Integer> selectedList = new ArrayList<Integer>();
                for (int i = 0; i < layout.adapter.getCount(); i++) {
                    if (TagFlowLayout.getCheckedTags(layout).get(i)) {
                        selectedList.add(i);
                    }
                }
                layout.onTagSelectListener.onTagSelected(layout, selectedList);
            }
        }
	}

}

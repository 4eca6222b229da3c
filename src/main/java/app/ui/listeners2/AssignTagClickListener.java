/*
 * Handles a tap on one tag view in an AssignTagFlowLayout according to the layout's check mode. It
 * keeps the layout's checked array and each tag view's selected state in step, and tells the
 * layout's select listener the result. The tag's view and adapter position are fixed when the
 * listener is made.
 */
package app.ui.listeners2;

import android.view.View;

import com.norbeza.zhoumo.widget.AssignTagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AssignTagClickListener implements View.OnClickListener {
    public final View tagView;
    public final int position;
    public final AssignTagFlowLayout flowLayout;

    public AssignTagClickListener(AssignTagFlowLayout flowLayout, View tagView, int position) {
        this.flowLayout = flowLayout;
        this.tagView = tagView;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // check mode: 0 only reports the click, 1 single choice, 2 multiple choice
        if (AssignTagFlowLayout.tagCheckModeOf(flowLayout) == 0) {
            if (flowLayout.onTagClickListener != null) {
                flowLayout.onTagClickListener.onTagClick(flowLayout, tagView, position);
            }
        } else if (AssignTagFlowLayout.tagCheckModeOf(flowLayout) == 1) {
            // Tapping the tag that is already checked unchecks it and leaves none checked.
            if (AssignTagFlowLayout.checkedTagArrayOf(flowLayout).get(position)) {
                AssignTagFlowLayout.checkedTagArrayOf(flowLayout).put(position, false);
                tagView.setSelected(false);
                if (flowLayout.onTagSelectListener != null) {
                    flowLayout.onTagSelectListener.onAllUnselected();
                }
            } else {
                // Clears every position first, treating child i as the view for position i, so
                // exactly one tag stays checked.
                for (int i = 0; i < flowLayout.adapter.getCount(); i++) {
                    AssignTagFlowLayout.checkedTagArrayOf(flowLayout).put(i, false);
                    flowLayout.getChildAt(i).setSelected(false);
                }

                AssignTagFlowLayout.checkedTagArrayOf(flowLayout).put(position, true);
                tagView.setSelected(true);
                if (flowLayout.onTagSelectListener != null) {
                    // Reports a one-element list that holds this position.
                    flowLayout.onTagSelectListener.onSelected(flowLayout, Arrays.asList(position));
                }
            }
        } else if (AssignTagFlowLayout.tagCheckModeOf(flowLayout) == 2) {
            if (AssignTagFlowLayout.checkedTagArrayOf(flowLayout).get(position)) {
                AssignTagFlowLayout.checkedTagArrayOf(flowLayout).put(position, false);
                tagView.setSelected(false);
            } else {
                AssignTagFlowLayout.checkedTagArrayOf(flowLayout).put(position, true);
                tagView.setSelected(true);
            }

            // Reports the whole checked set in ascending order, even when it is empty. For
            // example, with 0 and 3 checked, tapping 1 reports [0, 1, 3].
            if (flowLayout.onTagSelectListener != null) {
                List<Integer> selectedList = new ArrayList<>();
                for (int i = 0; i < flowLayout.adapter.getCount(); i++) {
                    if (AssignTagFlowLayout.checkedTagArrayOf(flowLayout).get(i)) {
                        selectedList.add(i);
                    }
                }

                flowLayout.onTagSelectListener.onSelected(flowLayout, selectedList);
            }
        }
    }
}

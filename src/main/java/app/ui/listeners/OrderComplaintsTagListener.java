/*
 * Keeps the complaint activity's selected tag in step with a tag flow layout: a selection reads
 * the tag type from the adapter item, and a selection change resets it to -1.
 */
package app.ui.listeners;

import com.norbeza.zhoumo.ui.activity.OrderComplaintsActivity;
import com.norbeza.zhoumo.widget.TagFlowLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderComplaintsTagListener implements TagFlowLayout.OnTagSelectListener {
    private final OrderComplaintsActivity activity;

    public OrderComplaintsTagListener(OrderComplaintsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTagSelected(TagFlowLayout parent, List<Integer> selectedPositions) {
        // A null or empty selection changes nothing.
        if (selectedPositions != null && selectedPositions.size() > 0) {
            StringBuffer json = new StringBuffer();
            for (int index : selectedPositions) {
                // Each selected item's string form is appended, and the joined text is parsed as
                // one JSON object.
                json.append(parent.getAdapter().getItem(index));
            }
            try {
                JSONObject obj = new JSONObject(json.toString());
                OrderComplaintsActivity.setSelectedTag(activity, Integer.valueOf(obj.getString("type")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSelectionChanged() {
        OrderComplaintsActivity.setSelectedTag(activity, -1);
    }
}

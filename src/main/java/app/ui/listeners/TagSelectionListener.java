/*
 * Keeps AddReviewActivity's selectedTagIds in step with the tags chosen in a TagFlowLayout. Each
 * change clears the list and rebuilds it. The adapter item at every selected index is written by
 * its string form into a JSON array string, parsed back, and the id of each element is collected.
 * An empty selection only clears the list. A parse failure leaves the list empty, because it was
 * cleared first.
 */
package app.ui.listeners;

import com.norbeza.zhoumo.ui.activity.AddReviewActivity;
import com.norbeza.zhoumo.widget.TagFlowLayout;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagSelectionListener implements TagFlowLayout.OnTagSelectListener {
    public final AddReviewActivity activity;
    public TagSelectionListener(AddReviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectionChanged() {

    }

    @Override
    public void onTagSelected(TagFlowLayout parent, List<Integer> selectedList) {
        if (selectedList.size() > 0) {
            activity.selectedTagIds.clear();
            // Joins the selected tag items into a JSON array and collects their ids.
            StringBuilder builder = new StringBuilder();
            builder.append("[");
            int len = selectedList.size();

            for (int i = 0; i < len; i++) {
                if (i > 0) {
                    builder.append(",");
                }
                // Each item's string form must be a JSON object. For example, items {"id":3} and
                // {"id":7} give [{"id":3},{"id":7}] and the ids 3 and 7.
                builder.append(parent.getAdapter().getItem(selectedList.get(i)));
            }
            builder.append("]");
            try {
                JSONArray array = new JSONArray(builder.toString());
                len = array.length();
                if (len > 0) {

                    for (int i = 0; i < len; i++) {
                        JSONObject obj = array.optJSONObject(i);
                        long tagId = obj.optLong("id");
                        activity.selectedTagIds.add(tagId);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (selectedList.size() == 0) {
            activity.selectedTagIds.clear();
        }
    }
}

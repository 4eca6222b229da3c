/*
 * Receives the hot search tags for SearchActivity. If the activity is finishing, nothing is done.
 * An empty list hides the hot-search section. Otherwise the list is stored on the activity, the
 * tag adapter is cleared and refilled from that stored list and notified, and the section is
 * shown. An error shows the message as a short toast.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.Toast;

import app.order.api.HomeApi;
import com.norbeza.zhoumo.data.SearchHotTag;
import com.norbeza.zhoumo.ui.activity.SearchActivity;

import java.util.ArrayList;

public class SearchHotTagListener implements HomeApi.SearchHotTagCallback {
    public final SearchActivity activity;
    public SearchHotTagListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTagsLoaded(ArrayList<SearchHotTag> data) {
        if (activity.isFinishing()) {
            return;
        }

        if (data.size() == 0) {
            activity.hotSearchView.setVisibility(View.GONE);
        } else {
            SearchActivity.setHotTags(activity, data);
            SearchActivity.getHotTagAdapter(activity).clearItems();
            SearchActivity.getHotTagAdapter(activity).addItems(SearchActivity.getHotTags(activity));
            SearchActivity.getHotTagAdapter(activity).notifyDataSetChanged();
            activity.hotSearchView.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onError(String code, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}

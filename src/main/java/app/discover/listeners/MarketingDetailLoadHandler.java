/*
 * Handles one page of a marketing detail list. It resets the footer and shows the server error as
 * a toast on failure. Otherwise it parses each entry of "list" into an Act, appends the results to
 * the fragment's adapter and sets the footer to load more or no more. Afterwards, an adapter with
 * no rows switches the screen to the promotion-ended state.
 */
package app.discover.listeners;

import android.view.View;

import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.ui.fragment.MarketingDetailFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.util.ToastUtils;

public class MarketingDetailLoadHandler implements ResponseHandler {

    public final MarketingDetailFragment fragment;

    public MarketingDetailLoadHandler(MarketingDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (!fragment.isAdded()) {
            return;
        }
        // Reset first, also on error, so the footer does not stay in its loading state.
        fragment.listView.resetFootView();
        if (response.hasError()) {
            ToastUtils.showToast(fragment.getActivity(), response.errorMessage);
            return;
        }
        try {
            JSONArray array = response.jsonObject.getJSONArray("list");
            ArrayList<Act> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                // An entry that fails to parse is logged and skipped, so one bad item does not
                // drop the whole page.
                try {
                    JSONObject obj = array.getJSONObject(i);
                    Act act = new Act(obj);
                    list.add(act);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            MarketingDetailFragment.getAdapter(fragment).addItems(list);
            // 不足一页说明已无更多数据
            if (list.size() < 15) {
                // The count is of parsed items: 15 entries with one failing give 14 and end
                // paging.
                fragment.listView.setFootNoMore(true);
            } else {
                fragment.listView.setLoadMore(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Checked on the whole adapter, not on this page, so an empty later page keeps earlier
        // rows; this also runs when "list" is missing, and the ended state turns load more off.
        if (MarketingDetailFragment.getAdapter(fragment).getCount() < 1) {
            fragment.promotionEnd.setVisibility(View.VISIBLE);
            fragment.listView.showEmptyView(false);
            fragment.listView.setFootNoMore(true);
            fragment.listView.setLoadMore(false);
            fragment.endText.setVisibility(View.VISIBLE);
            fragment.endPic.setVisibility(View.VISIBLE);
        } else {
            fragment.listView.showEmptyView(false);
        }
    }
}

/*
 * Handles one page of the merchant's venues for ComActLocationActivity: builds POIs from the
 * response's list, marks the one matching the act's current venue, appends them and advances the
 * page index. The footer and empty view are then updated from the page size and total count, and
 * an error leaves the page index unchanged.
 */
package com.norbeza.zhoumo.ui.activity;

import com.norbeza.lib.net.api.ApiListener;
import com.norbeza.lib.net.api.ApiParams;
import com.norbeza.lib.net.api.ApiResponse;
import com.norbeza.zhoumo.data.POI;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * One page of the merchant's venues for ComActLocationActivity. The venue the act already has is
 * marked selected; a short page ends loading more.
 */
public class PoiSearchListener implements ApiListener {

    final ComActLocationActivity activity;

    public PoiSearchListener(ComActLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ApiParams params, ApiResponse response) {
        if (activity.isFinishing()) {
            return;
        }
        if (response.isError()) {
            // The page index is not advanced on error, so the next load asks for the same page
            // again.
            activity.listComLocation.onLoadError();
            return;
        }
        JSONArray list = response.data.optJSONArray("list");
        ArrayList<POI> pois = new ArrayList<>();
        // A missing list gives an empty page instead of a failure.
        for (int i = 0; list != null && i < list.length(); i++) {
            POI poi = new POI(list.optJSONObject(i));
            // Venues match by id; with no selected venue, none is marked.
            poi.isSelected = activity.selectedPoi != null && activity.selectedPoi.getId() == poi.getId();
            pois.add(poi);
        }
        activity.poiAdapter.addItems(pois);
        // Advanced only after a successful page, so the next request fetches the following page.
        activity.pageIndex++;
        activity.listComLocation.setLoadingMore(false);
        activity.listComLocation.resetFootView();
        // With a page size of 20, a page of 7 venues ends loading more.
        activity.listComLocation.setNoMore(pois.size() < activity.pageSize);
        // The empty view depends on every loaded page, not just this one.
        activity.listComLocation.showEmptyView(activity.poiAdapter.getCount() == 0);
    }
}

/*
 * When saving a venue succeeds, a POI is built from the response data and inserted at the top of
 * ComActLocationActivity's list. An error or a closing screen leaves the list unchanged.
 */
package com.norbeza.zhoumo.ui.activity;

import com.norbeza.lib.net.api.ApiListener;
import com.norbeza.lib.net.api.ApiParams;
import com.norbeza.lib.net.api.ApiResponse;
import com.norbeza.zhoumo.data.POI;

/**
 * A venue saved for the merchant goes to the top of ComActLocationActivity's list.
 */
public class PoiResultListener implements ApiListener {

    final ComActLocationActivity activity;

    public PoiResultListener(ComActLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ApiParams params, ApiResponse response) {
        if (!activity.isFinishing() && !response.isError()) {
            // Index 0 puts the new venue above every loaded page.
            activity.poiAdapter.insertItem(0, new POI(response.data));
        }
    }
}

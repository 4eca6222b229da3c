/*
 * Bundles the item-click, response-handler, load-more and refresh roles into one interface, so a
 * single object can serve all four.
 */
package com.norbeza.zhoumo.ui.adapter;

import android.widget.AdapterView;

import com.norbeza.lib.network.client.ZWResponseHandler;
import com.norbeza.lib.widget.RefreshAndLoadMoreListView;

public interface BaseUserAdapter extends AdapterView.OnItemClickListener,
        ZWResponseHandler,
        RefreshAndLoadMoreListView.OnLoadMoreListener,
        RefreshAndLoadMoreListView.OnRefreshListener {
}

/*
 * Combines the list's load-more, refresh and item-click callbacks with ResponseHandler into one
 * type that a list screen can implement.
 */
package app.adapter;

import android.widget.AdapterView;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;

import app.net.ResponseHandler;

public interface RefreshLoadMoreListener extends RefreshAndLoadMoreListView.OnLoadMoreListener, RefreshAndLoadMoreListView.OnRefreshListener, AdapterView.OnItemClickListener, ResponseHandler {
}

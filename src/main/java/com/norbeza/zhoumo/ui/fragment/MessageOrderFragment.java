/*
 * Lists the user's "order" messages. MessageListAdapter handles refresh, load-more and item
 * clicks, so the fragment only wires the list view to the adapter. Load-more starts off with the
 * empty view shown, and the closing loadMore call, made after the listeners are set, is the only
 * fetch started here.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseFragment;

import app.adapter.MessageListAdapter;
import app.discover.listeners.MessageOrderRecyclerListener;

public class MessageOrderFragment extends BaseFragment {

    public RefreshAndLoadMoreListView listView;
    public MessageListAdapter adapter;
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (RefreshAndLoadMoreListView) view.findViewById(R.id.list);
        // The "order" string picks which message category this shared adapter serves; the other
        // message fragments pass "interact" or "system".
        adapter = new MessageListAdapter(this, "order", listView);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(adapter);
        listView.setOnLoadMoreListener(adapter);
        listView.setOnItemClickListener(adapter);
        listView.setLoadMore(false);
        listView.setRecyclerListener(new MessageOrderRecyclerListener(this));

        listView.showEmptyView(true);
        listView.loadMore();
    }

    @Override
    public String getPageName() {
        return null;
    }
}

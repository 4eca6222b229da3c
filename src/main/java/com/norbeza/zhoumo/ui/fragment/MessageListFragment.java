/*
 * Shows one type of message in a RefreshAndLoadMoreListView. The MessageListAdapter built here
 * gets the fragment, the type and the list. The adapter is also set as the refresh, load-more,
 * item-click and long-click listener, so the fragment holds no list logic of its own.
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
import app.discover.listeners.MessageListRecyclerListener;

/**
 * Lists the messages of the type given in the "message_type" argument (MessageActivity). The
 * adapter supplies refresh, load-more, item-click and long-click delete.
 */
public class MessageListFragment extends BaseFragment {

    public RefreshAndLoadMoreListView listView;
    public MessageListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no arguments the adapter receives a null type.
        String messageType = getArguments() != null ? getArguments().getString("message_type") : null;
        listView = (RefreshAndLoadMoreListView) view.findViewById(R.id.list);
        adapter = new MessageListAdapter(this, messageType, listView);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(adapter);
        listView.setOnLoadMoreListener(adapter);
        listView.setOnItemClickListener(adapter);
        listView.setOnItemLongClickListener(adapter);
        // Load-more starts off and an empty view is shown until data arrives.
        listView.setLoadMore(false);
        listView.showEmptyView(true);
        listView.setRecyclerListener(new MessageListRecyclerListener(this));
        // This first fetch is asked for only after every listener is attached, so the adapter
        // receives the request.
        listView.loadMore();
    }

    @Override
    public String getPageName() {
        // No page name is reported for this fragment.
        return null;
    }
}

/*
 * Lists the user's "interact" messages. MessageListAdapter, given this fragment, the category and
 * the list view, serves both refresh and load-more, while the fragment handles item clicks itself.
 * A click opens the message's action link in the app and then marks the message read, both on the
 * server and in the local list.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Message;
import com.norbeza.zhoumo.ui.BaseFragment;

import app.net.ApiRequest;
import app.adapter.MessageListAdapter;
import app.discover.listeners.MessageInteractRecyclerListener;
import app.network.task.UpdateCheckTask;
import app.config.InAppRouter;

public class MessageInteractFragment extends BaseFragment implements AdapterView.OnItemClickListener {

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
        adapter = new MessageListAdapter(this, "interact", listView);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(adapter);
        listView.setOnLoadMoreListener(adapter);
        listView.setOnItemClickListener(this);

        listView.setRecyclerListener(new MessageInteractRecyclerListener(this));

        // Load-more starts off and the empty view is shown. The closing loadMore call, made after
        // the adapter is set as load-more listener, is the only fetch started here.
        listView.setLoadMore(false);
        listView.showEmptyView(true);

        listView.loadMore();
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Click positions count header rows, so with one header a click at position 3 maps to item
        // 2.
        int realPos = position - listView.getHeaderViewsCount();
        Message message = adapter.getItem(realPos);
        if (message == null) {
            return;
        }

        boolean consult = "consult".equals(message.getType());
        try {
            String action = message.getAction();
            if (!TextUtils.isEmpty(action)) {
                Uri link = Uri.parse(action);
                // For "consult" messages the asker's name is handed to the router; for other types
                // null is passed.
                InAppRouter.handleUri(getActivity(), link, consult ? message.getConsult().getAsker().getName() : null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        markRead(realPos);
    }

    private void markRead(int position) {
        // Returns for positions past the end of the item list.
        if (position >= adapter.getItems().size()) {
            return;
        }

        Message message = (Message) adapter.getItems().get(position);

        // Sends PUT /shopmessage/{id} with status 2 and does not wait for the reply. The local
        // item is set to status 2 and the list is redrawn straight away.
        ApiRequest request = new ApiRequest("/shopmessage/" + message.getId(), "PUT", true);
        request.putInt("status", 2);

        new UpdateCheckTask(null).execute(request);
        adapter.getItem(position).setStatus(2);
        adapter.notifyDataSetChanged();
    }
}

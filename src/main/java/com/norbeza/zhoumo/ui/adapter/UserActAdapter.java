/*
 * Shows one user's activity list page by page, reusing ActAdapter for rows and clicks, with
 * favoring enabled. The constructor registers this adapter with the list view as its adapter and
 * as its load-more, refresh and click listener. Paging then runs through onLoadMore, onRefresh and
 * onResponse, which appends the parsed UserAct entries to the inherited items.
 */
package com.norbeza.zhoumo.ui.adapter;

import android.content.Context;

import com.norbeza.lib.network.client.ZWRequest;
import com.norbeza.lib.network.client.ZWResponse;
import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.UserAct;
import com.norbeza.zhoumo.session.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserActAdapter extends ActAdapter implements BaseUserAdapter {

    long userId;
    RefreshAndLoadMoreListView listView;

    public UserActAdapter(Context context, long userId,
                          RefreshAndLoadMoreListView listView) {
        super(context);

        this.listView = listView;
        this.userId = userId;
        canFavor = true;

        this.listView.setAdapter(this);
        this.listView.setOnLoadMoreListener(this);
        this.listView.setOnRefreshListener(this);
        this.listView.setOnItemClickListener(this);
        this.listView.setLoadMore(true);
    }

    @Override
    public void onLoadMore() {
        // The offset is getCount(), so entries that failed to parse are not counted. Pages are 30
        // long, matching the check in onResponse.
        UserSession.getActivityList(context, userId, "", this.getCount(), 30, this);
    }

    @Override
    public void onRefresh() {
        // Items are emptied and the view is invalidated before onLoadMore, so the offset it reads
        // from getCount() reflects the cleared list.
        items.clear();
        this.notifyDataSetInvalidated();
        onLoadMore();
    }

    @Override
    public void onResponse(ZWRequest request, ZWResponse response) {
        // On error nothing is appended and the loading state ends, so a later load repeats the
        // same offset.
        if (response.isError()) {
            listView.showLoadFailureText(response.message, 0);
            listView.setLoadingMore(false);
            return;
        }

        JSONArray array = (JSONArray) response.json.opt("list");
        ArrayList<UserAct> actList = new ArrayList<UserAct>();
        for (int i = 0; i < array.length(); ++i) {
            try {
                JSONObject o = (JSONObject) array.get(i);
                actList.add(new UserAct(o));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        items.addAll(actList);
        this.notifyDataSetChanged();
        listView.startRefresh();
        listView.resetFootView();

        // Counts parsed entries; for example, 12 parsed entries end paging.
        if (actList.size() < 30) {
            //There is no more data.
            listView.setFootNoMore(true);
        }
        // When there are no items at all, user id 0 gets one empty-message resource and any other
        // id gets another, both with the empty_like picture.
        if (items.isEmpty()) {
            listView.setEmptyTextRes(true, userId == 0 ? R.string.empty_collect_list_finished :
                    R.string.empty_collect_others, R.drawable.empty_like);
        } else {
            listView.showEmptyView(false);
        }
    }
}

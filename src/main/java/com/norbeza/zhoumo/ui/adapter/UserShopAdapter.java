/*
 * Pages a user's collected shops into a refreshable list view, reusing ShopAdapter's rows. The
 * constructor registers this adapter with the list view as its adapter and as the listener for
 * load-more, refresh and item clicks, so the list view drives every load. Each reply lands in
 * onResponse, which appends the parsed shops and updates the list's footer and empty state.
 */
package com.norbeza.zhoumo.ui.adapter;

import android.content.Context;

import com.norbeza.lib.network.client.ZWRequest;
import com.norbeza.lib.network.client.ZWResponse;
import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Shop;
import com.norbeza.zhoumo.session.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserShopAdapter extends ShopAdapter implements BaseUserAdapter {

    RefreshAndLoadMoreListView listView;
    long userId;

    public UserShopAdapter(Context context, long userId, RefreshAndLoadMoreListView listView) {
        super(context);
        this.listView = listView;
        this.userId = userId;

        this.listView.setAdapter(this);
        this.listView.setOnLoadMoreListener(this);
        this.listView.setOnRefreshListener(this);
        this.listView.setOnItemClickListener(this);
        this.listView.setLoadMore(true);
    }

    @Override
    public void onLoadMore() {
        // The current count is the offset, so each page of up to 30 continues after the rows
        // already shown.
        UserSession.loadCollectedShops(userId, getCount(), 30, this);
    }

    @Override
    public void onRefresh() {
        // Clearing first makes the reload start at offset 0.
        items.clear();
        notifyDataSetInvalidated();
        onLoadMore();
    }

    @Override
    public void onResponse(ZWRequest request, ZWResponse response) {
        if (response.isError()) {
            listView.showLoadFailureText(response.errorMessage, 0);
            listView.setLoadingMore(false);
        } else {
            JSONArray ja = (JSONArray) response.data.opt("list");
            ArrayList<Shop> list = new ArrayList<Shop>();
            // An entry that fails to parse is skipped with a printed trace, and the rest of the
            // page is still added.
            for (int i = 0; i < ja.length(); i++) {
                try {
                    JSONObject jo = (JSONObject) ja.get(i);
                    list.add(new Shop(jo));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            items.addAll(list);
            notifyDataSetChanged();
            listView.startRefresh();
            listView.resetFootView();
            // Fewer than 15 parsed shops in a page ends paging.
            if (list.size() < 15)
                listView.setNoMore(true);
            if (items.isEmpty()) {
                // userId 0 selects a different empty message than other user ids.
                listView.setEmptyTextRes(true,
                        userId == 0 ? R.string.empty_collect_list_finished : R.string.empty_shop_collect_others,
                        R.drawable.empty_like);
            } else {
                listView.showEmptyView(false);
            }
        }
    }

}

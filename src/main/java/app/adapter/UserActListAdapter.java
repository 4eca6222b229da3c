/*
 * Lists a user's activities in a refresh-and-load-more list on top of ActListAdapter's rows. The
 * constructor attaches this object as the list's adapter and as its load-more, refresh and click
 * listener. onLoadMore asks UserSession.getActivityList for the next page using the current count,
 * handler appends the parsed UserAct entries and updates the footer and empty text, and onRefresh
 * clears the items first so loading restarts from zero.
 */
package app.adapter;

import android.content.Context;
import android.view.View;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.UserAct;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.user.UserSession;

public class UserActListAdapter extends ActListAdapter implements RefreshLoadMoreListener {

    public long userId;
    public RefreshAndLoadMoreListView listView;
    public View emptyView;

    public UserActListAdapter(Context context, long userId, RefreshAndLoadMoreListView listView) {
        super(150, context);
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
        UserSession.getActivityList(context, userId, "", getCount(),
                15, this);
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (response.hasError()) {
            listView.showEmptyError(response.errorMessage, 0);
            listView.onLoadError();
            return;
        }
        JSONArray jsonArray = (JSONArray) response.jsonObject.opt("list");
        ArrayList<UserAct> datas = new ArrayList<UserAct>();
        // The try sits inside the loop, so a JSONException skips only that element and the rest of
        // the page is kept.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject temp = (JSONObject) jsonArray.get(i);
                UserAct ua = new UserAct(temp);
                datas.add(ua);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        items.addAll(datas);
        notifyDataSetChanged();
        listView.resetFootView();
        listView.startRefresh();
        // Fewer than 15 entries means no further page, so the no-more footer is set.
        if (datas.size() < 15) {
            listView.setFootNoMore(true);
        }
        // The empty text depends on all loaded items, not just this page.
        if (items.isEmpty()) {
            listView.setEmptyText(true, context.getString(R.string.no_collect_act), R.drawable.nofavourite);
        } else {
            listView.showEmptyView(false);
        }
    }

    @Override
    public void onRefresh() {
        items.clear();
        notifyDataSetInvalidated();
        onLoadMore();
    }

}

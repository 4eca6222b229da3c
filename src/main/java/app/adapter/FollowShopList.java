/*
 * Pages the shops a user follows into a RefreshAndLoadMoreListView. The constructor makes this
 * object the view's adapter and its refresh, load-more and item-click listener. onLoadMore asks
 * UserSession for the next 15 shops from the current count, and handler appends the parsed result.
 * onRefresh empties the list and loads again from the start.
 */
package app.adapter;

import android.content.Context;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Shop;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.user.UserSession;

public class FollowShopList extends ShopAdapter implements RefreshLoadMoreListener {
    public RefreshAndLoadMoreListView listView;
    public long userId;

    public FollowShopList(Context context, long userId, RefreshAndLoadMoreListView listView){
        super(context);
        this.listView = listView;
        this.userId = userId;
        listView.setAdapter(this);
        listView.setOnLoadMoreListener(this);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);

        listView.setLoadMore(true);
    }

    @Override
    public void onLoadMore() {
        // The offset is the number of shops held: after 30 shops, the request asks for 15 starting
        // at 30.
        UserSession.getShopList(userId, getCount(), 15, this);
    }

    @Override
    public void handler(ApiRequest request,ApiResponse response) {
        if (response.hasError()) {
            listView.showEmptyError(response.errorMessage, 0);
            listView.onLoadError();
            return;
        }

        JSONObject json = response.jsonObject;
        JSONArray jsonArray = (JSONArray) json.opt("list");
        ArrayList<Shop> shops = new ArrayList<>();
        // An entry that fails to parse is skipped, and the rest of the page still loads.
        for (int i=0; i<jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                Shop shop = new Shop(jsonObject);
                shops.add(shop);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        this.items.addAll(shops);
        this.notifyDataSetChanged();
        listView.resetFootView();
        listView.startRefresh();
        // A page shorter than the requested 15 means there are no further pages, so the footer
        // stops offering more.
        if (shops.size() < 15){
            listView.setFootNoMore(true);
        }
        if (this.items.isEmpty()) {
            listView.setEmptyText(true, context.getString(R.string.no_follow_shop), R.drawable.nofavourite);
        } else {
            listView.showEmptyView(false);
        }
    }

    @Override
    public void onRefresh() {
        this.items.clear();
        this.notifyDataSetInvalidated();
        onLoadMore();
    }
}

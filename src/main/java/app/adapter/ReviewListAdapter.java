/*
 * Pages a target's reviews into a refresh-and-load-more list, reusing ReviewAdapter's row
 * rendering. The constructor registers this object as the list's adapter and as its load-more,
 * refresh and item-click listener. onLoadMore requests reviews using the current count, and
 * handler appends the parsed page and sets the footer and the empty text. onRefresh clears the
 * items before loading again. Tapping a row opens the review detail, or the login screen when no
 * user is signed in.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Review;
import com.norbeza.zhoumo.ui.activity.LoginActivity;
import com.norbeza.zhoumo.ui.activity.ReviewDetailActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.order.api.UserReviewApi;
import app.user.UserSession;

public class ReviewListAdapter extends ReviewAdapter implements RefreshLoadMoreListener {

    public RefreshAndLoadMoreListView listView;
    public long targetId;

    public ReviewListAdapter(Context context, FragmentManager fm,
                             long targetId, RefreshAndLoadMoreListView listView) {
        super(context, fm, 1);
        this.listView = listView;
        this.targetId = targetId;
        this.listView.setAdapter(this);
        this.listView.setOnLoadMoreListener(this);
        this.listView.setOnRefreshListener(this);
        this.listView.setOnItemClickListener(this);
        this.listView.setLoadMore(true);
    }

    @Override
    public void onLoadMore() {
        UserReviewApi.getUserReviews(targetId, getCount(), 15, this);
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (response.hasError()) {
            listView.showEmptyError(response.errorMessage, 0);
            listView.onLoadError();
            return;
        }

        ArrayList<Review> datas = new ArrayList<Review>();
        // One bad element stops parsing there, but reviews parsed before it are kept and still
        // appended.
        try {
            JSONArray jsonArray = response.jsonObject.optJSONArray("list");
            if (jsonArray != null && jsonArray.length() > 0) {
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Review review = new Review(jsonObject);
                    datas.add(review);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        items.addAll(datas);
        notifyDataSetChanged();
        listView.resetFootView();
        listView.startRefresh();
        // A page shorter than 15 reviews marks the end; the no-more footer stops further loads.
        if (datas.size() < 15) {
            listView.setFootNoMore(true);
        }
        
        if(items.isEmpty()){
        	listView.setEmptyText(true, context.getString(R.string.no_user_review), R.drawable.nocomment);
        }else{
        	listView.showEmptyView(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions sit two ahead of item indexes, so position 2 maps to review 0; anything
        // below 2 or past the last review is ignored.
        int location = position - 2;
        if (location < 0 || location >= getCount()) {
            return;
        }
        if (!UserSession.getInstance().isLoggedIn()) {
            Intent intent = new Intent(context, LoginActivity.class);
            ((Activity) context).startActivityForResult(intent, 1001);
            return;
        }
        Review review = getItem(location);
        Intent intent = new Intent(context, ReviewDetailActivity.class);
        intent.putExtra("review", review);
        ((Activity) context).startActivityForResult(intent, 0);
    }

    @Override
    public void onRefresh() {
        // Clearing and invalidating before loading makes onLoadMore pass a count of 0, so paging
        // restarts from the top.
        items.clear();
        notifyDataSetInvalidated();
        onLoadMore();
    }

}

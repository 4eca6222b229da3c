/*
 * Shows a paged list of reviews in a refresh-and-load-more list, fetching them from OrderApi 15 at
 * a time into a ReviewAdapter. The arguments pick the query: by target id, by act and the current
 * user, or unfiltered. Each response appends its items and advances offset; a refresh resets
 * offset and clears the adapter before reloading. Tapping a row opens its detail for a result on
 * the host activity, and the public methods let that activity adjust the list afterwards.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.norbeza.lib.net.api.ApiListener;
import com.norbeza.lib.net.api.ApiParams;
import com.norbeza.lib.net.api.ApiResponse;
import app.util.DisplayUtils;
import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.client.OrderApi;
import app.user.UserSession;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.Review;
import com.norbeza.zhoumo.data.User;
import com.norbeza.zhoumo.ui.activity.ReviewDetailActivity;
import app.adapter.ReviewAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReviewListFragment extends Fragment implements AdapterView.OnItemClickListener, ApiListener, RefreshAndLoadMoreListView.OnRefreshListener, RefreshAndLoadMoreListView.OnLoadMoreListener {

    public static final String KEY_TYPE = "type";
    public static final String KEY_LIST_CLEAR = "list_clear";
    public static final String KEY_REVIEW_DELETE = "review_delete";
    Activity activity;
    ReviewAdapter adapter;
    RefreshAndLoadMoreListView listView;
    /**
     * Zero selects the by-id query in loadReviews; other values choose by whether an act was
     * passed.
     */
    int type;
    long targetId;
    Act act;
    User user;
    /**
     * Count of reviews already received; sent as the paging start of the next request.
     */
    int offset = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt(KEY_TYPE, 0);
            act = (Act) args.getSerializable("act");
            // With type 0 and an act, the act's id is the target; otherwise the "id" argument is
            // used, which is 0 when absent.
            if (type == 0 && act != null) {
                targetId = act.getId();
            } else {
                targetId = args.getLong("id");
            }
            // Read only when arguments exist; the act-and-user query dereferences it.
            user = UserSession.getInstance().getUser();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_evaluate, container, false);
        listView = (RefreshAndLoadMoreListView) view.findViewById(R.id.list);
        if (act == null) {
            adapter = new ReviewAdapter(activity, getFragmentManager(), type);
        } else {
            adapter = new ReviewAdapter(activity, getFragmentManager(), act, type);
        }
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnLoadMoreListener(this);
        listView.setOnItemClickListener(this);
        listView.showEmptyView(true);
        loadReviews();
        return view;
    }

    /**
     * Three queries, each asking for 15 reviews from offset: by target id for type 0, unfiltered
     * when there is no act, otherwise by the act's target and the current user's id.
     */
    void loadReviews() {
        if (type == 0) {
            OrderApi.getReviewsById(targetId, 15, offset, this);
        } else if (act == null) {
            OrderApi.getReviews(15, offset, this);
        } else {
            OrderApi.getReviewsByUser(targetId, user.getId(), 15, offset, this);
        }
    }

    @Override
    public void onResponse(ApiParams params, ApiResponse response) {
        // Responses that arrive after the fragment is detached are dropped.
        if (isAdded()) {
            if (response.hasError()) {
                listView.showLoadFailureText(response.errorMessage, 0);
                listView.setLoadingMore(false);
            } else {
                ArrayList<Review> list = new ArrayList<>();
                // A parse failure stops at the bad item, and reviews parsed before it are still
                // added.
                try {
                    JSONArray array = response.data.optJSONArray("list");
                    if (null != array && array.length() > 0) {
                        int count = array.length();
                        for (int i = 0; i < count; i++) {
                            JSONObject item = array.getJSONObject(i);
                            Review review = new Review(item);
                            list.add(review);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adapter.addItems(list);
                listView.startRefresh();
                listView.resetFootView();
                // A page shorter than 15, for example 9 items, marks the end: the footer switches
                // to "no more" and gets 18 dp of bottom padding.
                if (list.size() < 15) {
                    listView.getLoadMoreFootView().setPadding(0, 0, 0, DisplayUtils.dpToPx(getActivity(), 18.0F));
                    listView.setLoadMore(true);
                    listView.setFootNoMore(true);
                }
                // After two full pages offset is 30, and the next request starts there.
                offset += list.size();

                // Shows the no-review empty text only when the adapter holds nothing at all.
                if (adapter.getCount() < 1) {
                    listView.setEmptyTextRes(true, R.string.no_review, R.drawable.mine_empty_share);
                } else {
                    listView.showEmptyView(false);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Resetting offset, the footer state and the items before loading makes the first page
        // replace the old list.
        offset = 0;
        listView.setFootNoMore(false);
        adapter.clearItems();
        loadReviews();
    }

    @Override
    public void onLoadMore() {
        loadReviews();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//减去头部个数
        // Row positions include list headers, so they are subtracted; taps on headers or the
        // footer fall outside the range and are ignored.
        int location = position - listView.getHeaderViewsCount();
        if (location >= 0 && location < adapter.getCount()) {
            Review review = adapter.getItem(location);
            Intent intent = new Intent(activity, ReviewDetailActivity.class);
            intent.putExtra("review", review);
            // Started from the activity, so the result comes back to the activity's
            // onActivityResult, not this fragment's.
            activity.startActivityForResult(intent, 0);
        }
    }

    public void stopLoading() {
        listView.resetFootView();
    }

    public void updateReviewCount(long id, int count) {
        adapter.updateCommentCount(id, count);
    }

    /**
     * Inserts at position 0 without changing offset.
     */
    public void prependReview(Review review) {
        adapter.insertItem(0, review);
    }
}

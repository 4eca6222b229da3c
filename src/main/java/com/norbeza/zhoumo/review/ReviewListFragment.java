package com.norbeza.zhoumo.review;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Review;
import com.norbeza.zhoumo.ui.BaseFragment;
import com.norbeza.zhoumo.ui.activity.ReviewDetailActivity;

import java.util.List;

import app.adapter.ReviewAdapter;
import app.review.ui.ReviewListPresenter;
import app.review.ui.ReviewListPresenterImpl;
import app.review.ui.ReviewListView;
import app.review.ui.ReviewRecycleListener;
import app.review.ui.UnreviewClickListener;

/**
 * A page-by-page review list (arguments as ReviewListPresenterImpl reads them: type, act, id,
 * review:user_id, show_banner); with show_banner 1 a banner counts the orders still to review.
 */
public class ReviewListFragment extends BaseFragment implements ReviewListView, AdapterView.OnItemClickListener,
        RefreshAndLoadMoreListView.OnRefreshListener, RefreshAndLoadMoreListView.OnLoadMoreListener {

    public static final int PAGE_SIZE = 15;

    public ReviewListPresenter presenter;
    public ReviewAdapter adapter;
    public RefreshAndLoadMoreListView listView;
    public TextView banner;
    public int page;

    public static ReviewListFragment newInstance(Bundle args) {
        ReviewListFragment fragment = new ReviewListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_review_list, container, false);
        presenter = new ReviewListPresenterImpl(getActivity(), this, getArguments());
        banner = (TextView) view.findViewById(R.id.unreview_banner);
        banner.setOnClickListener(new UnreviewClickListener(this));
        listView = (RefreshAndLoadMoreListView) view.findViewById(R.id.list);
        adapter = presenter.createAdapter(getActivity(), getFragmentManager());
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnLoadMoreListener(this);
        listView.setOnItemClickListener(this);
        listView.setRecyclerListener(new ReviewRecycleListener(this));
        listView.setLoadMore(true);
        listView.setInitialLoading(true);
        listView.showEmptyView(true);
        presenter.loadReviews(page);
        return view;
    }

    @Override
    public void onRefresh() {
        page = 0;
        presenter.loadReviews(page);
    }

    @Override
    public void onLoadMore() {
        presenter.loadReviews(page);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows shift positions. Footer rows map past the adapter count and are ignored.
        int location = position - listView.getHeaderViewsCount();
        if (location >= 0 && location < adapter.getCount()) {
            Intent intent = new Intent(getActivity(), ReviewDetailActivity.class);
            intent.putExtra("review", adapter.getItem(location));
            getActivity().startActivityForResult(intent, 0);
        }
    }

    @Override
    public void showReviews(List<Review> reviews, int count) {
        if (!isAdded()) {
            return;
        }
        if (page == 0) {
            adapter.clearItems();
        }
        adapter.addItems(reviews);
        page++;
        listView.startRefresh();
        listView.resetFootView();
        listView.setNoMore(reviews.size() < PAGE_SIZE || adapter.getCount() >= count);
        listView.setFootNoMore(reviews.size() < PAGE_SIZE || adapter.getCount() >= count);
        listView.setEmptyTextRes(adapter.getCount() == 0, R.string.no_review, R.drawable.nocomment);
    }

    @Override
    public void showError(String error) {
        if (!isAdded()) {
            return;
        }
        listView.showFootError(error, R.drawable.network_fail, R.color.main_tips3);
    }

    @Override
    public void showOrderCount(int orderCount) {
        if (!isAdded()) {
            return;
        }
        banner.setVisibility(orderCount > 0 ? View.VISIBLE : View.GONE);
        banner.setText(getString(R.string.review_unreview_banner, orderCount));
    }

    @Override
    public String getPageName() {
        return "reviewlist";
    }
}

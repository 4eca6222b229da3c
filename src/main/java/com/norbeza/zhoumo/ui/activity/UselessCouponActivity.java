/*
 * Lists a user's coupons of the "useless_coupon" kind in a pull-to-refresh list that pages by
 * offset. Refresh empties the adapter and then asks for more. Each load request starts at the
 * adapter's current item count, and the results go to UselessCouponDataListener.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import app.adapter.CouponAdapter;
import app.order.api.ActRepository;
import app.order.api.ActivityRequests;
import app.order.api.CouponApiImpl;
import app.order.api.CouponApi;
import app.ui.listeners.ScrapRecycleListener;
import app.ui.listeners.UselessCouponDataListener;
import app.ui.listeners.UselessCouponItemClickListener;

public class UselessCouponActivity extends BaseActionBarActivity implements RefreshAndLoadMoreListView.OnLoadMoreListener, RefreshAndLoadMoreListView.OnRefreshListener {

  public RefreshAndLoadMoreListView listView;
  public CouponAdapter couponAdapter;
  public long userId;
  public ActRepository couponApi;
  public CouponApi couponLoader;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_useless_coupon);
    Intent intent = getIntent();
    couponApi = new ActivityRequests();
    couponLoader = new CouponApiImpl();
    if (intent != null) {
      // Becomes -1 when the extra is missing, and requests are still made with that value.
      userId = intent.getLongExtra("user_id", -1L);
    }

    // Set up the action bar.
    setActionBarTitle(R.string.title_activity_useless_coupon);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayShowTitleEnabled(false);
      actionBar.setDisplayHomeAsUpEnabled(true);
    }

    listView = (RefreshAndLoadMoreListView) findViewById(R.id.list);
    couponAdapter = new CouponAdapter(this, "useless_coupon");
    listView.setAdapter(couponAdapter);
    listView.setOnLoadMoreListener(this);
    listView.setOnRefreshListener(this);
    listView.setRecyclerListener(new ScrapRecycleListener(this));
    // Starts the first load through the list's refresh path.
    listView.refresh();
    listView.setOnItemClickListener(new UselessCouponItemClickListener(this));
  }

  @Override public void onLoadMore() {
    // Requests pages of 15, using the adapter's count as the offset. For example, with 30 items
    // shown the next request starts at item 30. The trailing 1 is passed through unchanged.
    couponLoader.fetchCoupons(userId, 15, couponAdapter.getCount(), 1, new UselessCouponDataListener(this));
  }

  @Override public void onRefresh() {
    // Resets the no-more footer and empties the adapter, so the following load starts at offset 0.
    listView.setFootNoMore(false);
    couponAdapter.clearItems();
    listView.loadMore();
  }
}

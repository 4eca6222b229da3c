/*
 * Shows FenreFenInfo items in a list that loads in pages of 15 and supports pull-to-refresh. The
 * fragment is the view side of a FavoritePresenter built in onCreate: onLoadMore asks it for the
 * page that starts at the adapter's current count, and results come back through showFavorites or
 * showError, which drive the footer and the empty state. onViewCreated wires up the list, the
 * adapter and the event bus, then starts the first load; onDestroy removes the same three bus
 * subscriptions. Follow events update single items in place, while login and logout reload the
 * whole list.
 */
package com.norbeza.zhoumo.fenrefen;

import android.support.annotation.NonNull;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.FenreFenInfo;
import com.norbeza.zhoumo.ui.BaseFragment;

import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import app.adapter.FenreFenListAdapter;
import app.util.DisplayUtils;
import app.fenrefen.FavoritePageRequester;
import app.fenrefen.FavoriteListView;
import app.fenrefen.FavoriteRecycleListener;
import app.fenrefen.FavoritePresenter;

import java.util.ArrayList;

public class FenreFenListFragment extends BaseFragment implements EventListener, FavoriteListView,
        RefreshAndLoadMoreListView.OnLoadMoreListener, RefreshAndLoadMoreListView.OnRefreshListener {

    public static final String TAG = "FenreFenListFragment";
    /**
     * Name of the bus event posted each time setRefreshing(true) starts a refresh.
     */
    public static final String REFRESH_ACTION = "WEB_FAVORITE_REFRESH_NOTIFICATION";
    /**
     * Event name whose payload is a FenreFenInfo to merge into the list; subscribed in
     * onViewCreated.
     */
    public static final String FOLLOW_ACTION = "NOTIFY_WEB_FAVORITE_FOLLOW_OR_UNFOLLOW";
    public RefreshAndLoadMoreListView listView;
    public FavoritePageRequester presenter;
    public FenreFenListAdapter adapter;

    @Override
    public void onEvent(BusEvent event) {
        // Only the three names subscribed in onViewCreated are handled; any other name falls
        // through with no effect.
        if (FOLLOW_ACTION.equals(event.name)) {
            // A follow event must carry a FenreFenInfo; a null payload is ignored.
            FenreFenInfo info = (FenreFenInfo) event.payload;
            if (info != null && adapter != null) {
                adapter.updateFavorite(info);
                // The adapter's emptiness is passed to setLoading, which switches the list view's
                // empty-collection text and image.
                setLoading(adapter.isEmpty());
            }
        } else if ("on_login".equals(event.name) || "on_logout".equals(event.name)) {
        	// A login or logout reloads the whole list through the list view's refresh; nothing
        	// happens while the view field is still null.
        	if( listView != null ) {
        		listView.refresh();
        	}
        }
    	
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Starting a refresh shows the list view's refresh state and announces it with a
        // REFRESH_ACTION bus event; ending one only resets the footer.
        if (refreshing) {
            listView.startRefresh();
            BusEvent event = new BusEvent(REFRESH_ACTION);
            EventBus.getInstance().post(event);
        } else {
            listView.resetFootView();
        }
    }

    @Override
    public boolean isActive() {
        // Counts as active only while the fragment is added to its activity.
        return isAdded();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before the view, so it already exists when onViewCreated
        // triggers the first page load.
        presenter = new FavoritePresenter(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.list, container, false);
        listView = (RefreshAndLoadMoreListView) v.findViewById(R.id.list);
        return v;
    }


    @Override
    public String getPageName() {
        return TAG;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the same three subscriptions made in onViewCreated, so the bus stops calling
        // this fragment.
        EventBus.getInstance().unsubscribe(FOLLOW_ACTION, this);
    	EventBus.getInstance().unsubscribe( "on_login", this );
    	EventBus.getInstance().unsubscribe( "on_logout", this );
    }

    @Override
    public void onRefresh() {
        // Refresh clears the no-more footer, empties the adapter and redraws, so the loadMore that
        // follows makes onLoadMore request offset 0.
        listView.setFootNoMore(false);
        adapter.clearItems();
        adapter.notifyDataSetChanged();
        listView.loadMore();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the listeners and the adapter are set before loadMore, because onLoadMore
        // reads adapter.getCount() for the offset.
        listView.setInitialLoading(true);
        listView.setOnRefreshListener(this);
        listView.setOnLoadMoreListener(this);
        adapter = new FenreFenListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setRecyclerListener(new FavoriteRecycleListener(this));
        // A 1-pixel divider drawn in the line color.
        listView.setDivider(getResources().getDrawable(R.color.line));
        listView.setDividerHeight(1);
        listView.loadMore();
        // Bus subscriptions are made once the list is ready; onDestroy removes them.
        EventBus.getInstance().subscribe(FOLLOW_ACTION, this);
        EventBus.getInstance().subscribe( "on_login", this);
        EventBus.getInstance().subscribe( "on_logout", this);
    }

    @Override
    public void showFavorites(@NonNull ArrayList<FenreFenInfo> favorites) {
        // A page shorter than the requested 15 marks the end. For example, 15 items give noMore
        // false and 7 items give true. An empty page also sets noData.
        boolean noMore = favorites.size() < 15;
        setLoadMoreEnabled(noMore, favorites.isEmpty());
        adapter.addItems(favorites);
        // Once any items exist, the empty state is turned off; it stays on only if the adapter is
        // still empty after adding.
        boolean loading = adapter.getCount() < 1;
        setLoading(loading);
    }


    @Override
    public void onLoadMore() {
        // The offset is the number of items already shown. For example, after two full pages the
        // count is 30, so the next request covers items 30 to 44.
        int offset = adapter.getCount();
        presenter.requestPage(offset, 15);
    }

    @Override
    public void showError(@NonNull String message) {
        // A failure shows the message with a network-failure image inside the list view.
        listView.showLoadFailureText(message, R.drawable.network_fail);
    }

    @Override
    public void setLoadMoreEnabled(boolean noMore, boolean noData) {
        // Reserves 65 dp below the load-more footer, converted to pixels for this activity's
        // display.
        listView.getLoadMoreFootView().setPadding(0, 0, 0, DisplayUtils.dpToPx(getActivity(), 65.0F));
        // noMore both sets the list view's load-more flag and switches the footer to its no-more
        // state.
        listView.setLoadMore(noMore);
        listView.setFootNoMore(noMore);
        if (adapter.isEmpty() && noData) {
            // The footer is hidden only when the list is empty and the last page returned nothing.
            listView.getLoadMoreFootView().setVisibility(View.GONE);
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        // isLoading selects whether the list view shows the empty-collection text and image.
        listView.setEmptyTextRes(isLoading, R.string.non_collect, R.drawable.nofavourite);
    }


}

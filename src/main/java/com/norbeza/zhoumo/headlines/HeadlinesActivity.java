/*
 * Pages headline items into a refresh-and-load-more list, fetching 15 at a time through the
 * presenter it creates. A load-more request uses the adapter's current item count as the offset,
 * and each returned batch is appended before the footer and empty-state views are updated from the
 * batch size and the total count. A refresh clears the adapter and loads again, and each start of
 * refreshing posts a bus event.
 */
package com.norbeza.zhoumo.headlines;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.HeadLinesItem;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import app.headlines.HeadlinesModel;
import app.headlines.HeadlinesPresenter;
import app.headlines.HeadlinesRecycleListener;
import app.headlines.HeadlinesView;
import app.adapter.HeadLinesListAdapter;
import app.event.BusEvent;
import app.event.EventBus;
import app.util.DisplayUtils;

import java.util.ArrayList;

public class HeadlinesActivity extends BaseActionBarActivity implements HeadlinesView,
        RefreshAndLoadMoreListView.OnLoadMoreListener, RefreshAndLoadMoreListView.OnRefreshListener {

    /**
     * Name of the bus event posted every time refreshing starts.
     */
    public static final String REFRESH_ACTION = "HEADLINES_REFRESH_NOTIFICATION";
    public HeadlinesModel presenter;
    public HeadLinesListAdapter adapter;
    public RefreshAndLoadMoreListView listView;

    @Override
    public void showError(String error) {
        listView.showLoadFailureText(error, R.drawable.network_fail);
    }

    @Override
    public void setRefreshing(boolean loading) {
        if (loading) {
            // Only the start of a refresh is broadcast; the end just resets the footer.
            listView.startRefresh();

            BusEvent event = new BusEvent(REFRESH_ACTION);
            EventBus.getInstance().post(event);
        } else {
            listView.resetFootView();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list);
        setActionBarTitle(R.string.xiaomo_headlines);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        listView = (RefreshAndLoadMoreListView) findViewById(R.id.list);

        presenter = new HeadlinesPresenter(this);
        listView.setInitialLoading(true);
        listView.setOnRefreshListener(this);
        listView.setOnLoadMoreListener(this);
        adapter = new HeadLinesListAdapter(this);
        listView.setAdapter(adapter);
        listView.setDivider(getResources().getDrawable(R.color.line));
        listView.setDividerHeight(1);
        listView.setRecyclerListener(new HeadlinesRecycleListener(this));
        listView.loadMore();
    }

    @Override
    public void onRefresh() {
        // Clearing first makes adapter.getCount() zero, so the next onLoadMore requests from
        // offset 0.
        adapter.clearItems();
        listView.loadMore();
    }

    @Override
    public void showHeadlines(ArrayList<HeadLinesItem> array) {
        // A batch shorter than the page size of 15 marks the last page. Example: 7 items pass
        // true, false; 0 items pass true, true, and if the list is also empty the footer is
        // hidden.
        setLoadMoreVisible(array.size() < 15, array.isEmpty());
        adapter.addItems(array);

        // The empty-state view is shown only when no item at all has been loaded.
        setLoading(adapter.getCount() < 1);
    }

    @Override
    public void setLoadMoreVisible(boolean visible, boolean showLoadingIndicator) {
        // The 65dp bottom padding is set again on every call.
        listView.getLoadMoreFootView().setPadding(0, 0, 0, DisplayUtils.dp2px(this, 65.0F));
        listView.setLoadMore(visible);
        listView.setFootNoMore(visible);
        if (adapter.isEmpty() && showLoadingIndicator) {
            listView.getLoadMoreFootView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore() {
        // The offset is the number of items already shown, so pages follow on without gaps as long
        // as the adapter is cleared only on refresh.
        presenter.loadPage(adapter.getCount(), 15);
    }

    @Override
    public void setLoading(boolean loading) {
        listView.setEmptyTextResNoIcon(loading, R.drawable.noevent);
    }


}

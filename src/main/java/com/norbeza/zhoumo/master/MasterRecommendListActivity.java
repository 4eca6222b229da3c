package com.norbeza.zhoumo.master;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.AdapterView;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Recommend;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import app.util.DisplayUtils;
import app.config.InAppRouter;
import app.master.RecommendListPresenter;
import app.master.RecommendListView;
import app.master.RecommendScrapListener;

/**
 * Screen listing recommendations. The presenter loads pages, owns the adapter and reports back
 * through the RecommendListView callbacks.
 */
public class MasterRecommendListActivity extends BaseActionBarActivity implements RecommendListView, AdapterView.OnItemClickListener {
    public RefreshAndLoadMoreListView listView;

    public RecommendListPresenter recommendPresenter;

    @Override
    public void showError(String msg) {
        listView.showLoadFailureText(msg, R.drawable.network_fail);
    }

    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            listView.startRefresh();
        } else {
            listView.resetFootView();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_recommend_list);
        setActionBarTitle("达人推荐");

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        listView = (RefreshAndLoadMoreListView) findViewById(R.id.list);

        // The presenter must exist before the list is wired, since it serves as refresh and
        // load-more listener and supplies the adapter.
        recommendPresenter = new RecommendListPresenter(this, this);

        listView.setInitialLoading(true);
        listView.setOnRefreshListener(recommendPresenter);
        listView.setOnLoadMoreListener(recommendPresenter);
        listView.setAdapter(recommendPresenter.adapter);

        listView.setDivider(getResources().getDrawable(R.color.line));
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(this);
        listView.setRecyclerListener(new RecommendScrapListener(this));
        // Starts the first load only after every listener and the adapter are attached.
        listView.loadMore();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // list positions include the header views
        int offset = listView.getHeaderViewsCount();
        // With one header, a tap at position 3 maps to adapter item 2.
        int index = position - offset;
        if (index < 0 || index >= recommendPresenter.adapter.getCount()) {
            return;
        }
        Recommend recommend = (Recommend) recommendPresenter.adapter.getItem(index);
        String url = recommend.getLink();
        // Items with an empty link do nothing on tap.
        if (url.length() > 0) {
            InAppRouter.handleUri(this, Uri.parse(url), null);
        }
    }

    @Override
    public void updateFooter(boolean hasNextPage, boolean partial) {
        // The 65dp bottom padding is set again on every footer update.
        listView.getLoadMoreFootView().setPadding(0, 0, 0, DisplayUtils.dpToPx(this, 65.0F));
        listView.setLoadMore(hasNextPage);
        listView.setFootNoMore(!hasNextPage);

        // The footer is hidden only when nothing has loaded and the result is partial.
        if (recommendPresenter.adapter.isEmpty() && partial) {
            listView.getLoadMoreFootView().setVisibility(View.GONE);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        listView.setEmptyTextResNoIcon(refreshing, R.drawable.noevent);
    }
}

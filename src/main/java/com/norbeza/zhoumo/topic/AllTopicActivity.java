/*
 * A grid screen of topic links that serves as the view for a topic presenter. onCreate builds the
 * toolbar and list, creates the presenter with this activity, and passes it the launching intent.
 * It then attaches refresh, load-more and recycle listeners, each built with this activity, and
 * calls loadData with 0. The presenter answers through showLinks for added items, through
 * refreshLinks (which clears the adapter first) and through showTitle.
 */
package com.norbeza.zhoumo.topic;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import app.util.DisplayUtils;
import app.adapter.LinkGridAdapter;
import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.LinkItem;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import app.core.feature.topic.TopicLoadMoreListener;
import app.core.feature.topic.TopicPresenter;
import app.core.feature.topic.TopicPresenterImpl;
import app.core.feature.topic.TopicRecycleListener;
import app.core.feature.topic.TopicRefreshListener;
import app.core.feature.topic.TopicView;

import java.util.List;

public class AllTopicActivity extends BaseActionBarActivity implements TopicView {

    public LinkGridAdapter adapter;
    public TopicPresenter presenter;
    public RefreshAndLoadMoreListView listView;

    @Override
    public void showLinks(List<LinkItem> topics) {
        adapter.addItems(topics);
        listView.startRefresh();
        listView.resetFootView();

        // A page of fewer than 15 items is taken as the last one, so the footer shows no more; 15
        // or more turns load-more on. For example, 8 items ends paging and 15 keeps it going.
        if (topics.size() < 15) {
            listView.setFootNoMore(true);
        } else {
            listView.setLoadMore(true);
        }
        // The empty view follows the adapter's total count rather than this page, so an empty page
        // after earlier pages keeps the empty view hidden.
        if (adapter.getCount() > 0) {
            listView.showEmptyView(false);
        } else {
            listView.showEmptyView(true);
        }
    }

    @Override
    public void refreshLinks(List<LinkItem> data) {
        adapter.clearItems();
        showLinks(data);
    }

    @Override
    public void showTitle(String title) {
        setTitle(title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        listView = (RefreshAndLoadMoreListView) findViewById(R.id.list);
        initToolbar("");

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        presenter = new TopicPresenterImpl(this);
        presenter.handleIntent(getIntent());
        int padding = DisplayUtils.dpToPx(this, 10.0F);
        listView.setPadding(padding, padding, padding, 0);

        adapter = new LinkGridAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new TopicRefreshListener(this));
        listView.setOnLoadMoreListener(new TopicLoadMoreListener(this));
        listView.setRecyclerListener(new TopicRecycleListener(this));

        // The first load comes last because showLinks writes into adapter, which must exist by
        // then.
        presenter.loadData(this, 0);
    }
}

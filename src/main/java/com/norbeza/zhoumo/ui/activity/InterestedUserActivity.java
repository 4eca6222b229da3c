/*
 * Screen listing the users interested in an act that arrives as a serializable "act" extra. It
 * fills a RefreshAndLoadMoreListView through UserListAdapter, enables load-more and hands paging
 * to an InterestedUserLoadMoreListener created with this activity. mAdapter and mAct are
 * package-visible fields that this setup fills.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import app.adapter.UserListAdapter;

public class InterestedUserActivity extends BaseActionBarActivity {
    UserListAdapter mAdapter;
    Act mAct;

    @Bind(R.id.user_list)
    RefreshAndLoadMoreListView listView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interested_user);
        ButterKnife.bind(this);

        initActionBar();
        TextView title = ButterKnife.findById(getTitleBar().getCustomView(), R.id.bar_title);
        title.setText(R.string.interested_user);

        Intent i = getIntent();
        if (i != null) {
            // mAct stays null without an intent or extra; a non-Act value under this key throws
            // ClassCastException.
            mAct = (Act) i.getSerializableExtra("act");
        }

        mAdapter = new UserListAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setLoadMore(true);
        listView.setOnLoadMoreListener(new InterestedUserLoadMoreListener(this));

        // Runs after the adapter and listener are attached, so this first load has both in place.
        listView.loadMore();
    }
}

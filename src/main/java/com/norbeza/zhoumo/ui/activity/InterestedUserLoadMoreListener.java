/*
 * Fetches the next page of users interested in InterestedUserActivity's act, using the number of
 * rows already shown as the offset. A successful page is appended. A page shorter than 15 marks
 * the end of the list, and a failure switches the footer to its error state.
 */
package com.norbeza.zhoumo.ui.activity;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.data.User;

import java.util.List;

import app.order.api.ActivityRequests;
import app.order.api.UserListCallback;

/**
 * Loads the next page (15) of the users interested in the act and appends it.
 */
class InterestedUserLoadMoreListener implements RefreshAndLoadMoreListView.OnLoadMoreListener, UserListCallback {
    private final InterestedUserActivity activity;

    InterestedUserLoadMoreListener(InterestedUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        // Without an act there is nothing to load.
        if (activity.mAct == null) {
            activity.listView.setFootNoMore(true);
            return;
        }
        // The offset is the adapter count, so with 30 rows shown the request asks for 15 users
        // starting at 30.
        new ActivityRequests().getActivityInterested(activity.mAct.id, activity.mAdapter.getCount(), 15, this);
    }

    @Override
    public void onUserList(List<User> users, int count) {
        // A result that arrives after the screen has started closing is dropped.
        if (activity.isFinishing()) return;
        activity.mAdapter.addItems(users);
        activity.listView.resetFootView();
        // With 40 users the pages hold 15, 15 and 10; the page of 10 ends loading.
        if (users.size() < 15) activity.listView.setFootNoMore(true);
    }

    @Override
    public void onError(String code, String message) {
        if (activity.isFinishing()) return;
        activity.listView.onLoadError();
    }
}

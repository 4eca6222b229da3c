/*
 * Shows the feed list of one user: onViewCreated binds the list view and builds a FeedsAdapter,
 * which serves as the list's adapter and as its refresh, load-more and item-click listener, then
 * starts a refresh. The user id travels through the constructor and the arguments bundle, and
 * getRequestParams sends it as JSON. The fragment observes the "on_login" notification from
 * onCreateView until onDestroy and refreshes the list on login. refreshFeeds lets outside callers
 * clear and reload the feed, and onStart relies on the adapter that onViewCreated built.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norbeza.lib.notification.NSNotification;
import com.norbeza.lib.notification.NSNotificationCenter;
import com.norbeza.lib.notification.Observer;
import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.session.UserSession;
import com.norbeza.zhoumo.ui.BaseFragment;
import com.norbeza.zhoumo.ui.activity.MainActivity;
import com.norbeza.zhoumo.ui.adapter.FeedsAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedsFragment extends BaseFragment implements Observer {

    public static final String TAG = "FeedsFragment";

    @InjectView(R.id.listView)
    RefreshAndLoadMoreListView feedsListView;

    FeedsAdapter adapter;

    /**
     * Id of the user whose feed is listed; it is 0 when neither the constructor nor the arguments
     * set it, as Bundle.getLong defaults to 0.
     */
    private long userId;

    /**
     * The system restores the fragment with this constructor; userId then comes back from the
     * arguments in onCreate.
     */
    public FeedsFragment() {
    }

    public FeedsFragment(long userId) {
        this.userId = userId;
        // Kept in the arguments too, as a fragment restored by the system is built with the empty
        // constructor.
        Bundle args = new Bundle();
        args.putLong("user_id", userId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getLong("user_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NSNotificationCenter.getInstance().addObserverForName(
                "on_login", this);
        // Inflates with no parent, so no layout parameters from the container are applied;
        // ButterKnife binds the views later, in onViewCreated.
        return inflater.inflate(R.layout.fragment_feeds_of_user, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears feedsListView through the injector's reset, so the null checks in onNotification
        // and refreshFeeds treat the view as gone until a new view is created.
        ButterKnife.reset(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);

        // A new adapter is built for each new view and receives the list view and the user id.
        adapter = new FeedsAdapter(getActivity(), feedsListView, userId);

        feedsListView.setAdapter(adapter);

        feedsListView.setOnRefreshListener(adapter);

        feedsListView.setOnLoadMoreListener(adapter);

        feedsListView.setLoadMore(true);

        feedsListView.setOnItemClickListener(adapter);

        // Comes after every listener is set on the list, so the refresh it starts finds them in
        // place.
        RefreshAndLoadMoreListView.refreshFrom(feedsListView);
    }

    @Override
    public void onStart() {
        super.onStart();

        // adapter is set here because onViewCreated runs before onStart in the fragment lifecycle.
        adapter.refreshStatus();
    }

    @Override
    public void onDestroy() {
        // Removal waits for onDestroy, so login notices still arrive after only the view is torn
        // down; the null check on feedsListView covers that span.
        NSNotificationCenter.getInstance().removeObserverForName(
                "on_login", this);
        super.onDestroy();
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    @Override
    public String getRequestParams() {
        JSONObject params = new JSONObject();
        try {
            // For example, userId 42 gives {"user_id":42}.
            params.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    @Override
    public void onNotification(NSNotification notice) {

        if ("on_login".equals(notice.name)) {

            // Refreshes only when the notification carries an object, the session is logged in and
            // the list view exists; a view built later loads afresh in onViewCreated.
            if (notice.object != null && UserSession.getInstance().isLoggedIn() && feedsListView != null) {
                feedsListView.refresh();
            }

        }
    }

    public void refreshFeeds() {

        // Returns early when the fragment is not attached to an activity, since outside callers
        // may invoke this at any point of the lifecycle.
        if (!isAdded()) {
            return;
        }

        if (UserSession.getInstance().isLoggedIn() && feedsListView != null && adapter != null) {
            // Clears the held feeds and redraws the empty list before reloading, so old items are
            // not shown during the new load.
            adapter.clearFeeds();
            adapter.notifyDataSetChanged();
            adapter.refreshStatus();
            RefreshAndLoadMoreListView.refreshFrom(feedsListView);
        }
    }

    @Override
    public void updateTopBar() {
        super.updateTopBar();
        if(getActivity() == null) return;
        View topBar = ((MainActivity) getActivity()).getTitleBar().getBarView();
        if (UserSession.getInstance().isLoggedIn()) {
            topBar.findViewById(R.id.bar_right).setVisibility(View.GONE);
        } else {
            topBar.findViewById(R.id.bar_right).setVisibility(View.GONE);
        }
    }

}

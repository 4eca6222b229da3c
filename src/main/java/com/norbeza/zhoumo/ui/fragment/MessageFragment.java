/*
 * Shows the user's notifications in a pull-to-refresh list whose adapter handles refresh,
 * load-more, item clicks and long clicks. Subscriptions to three bus events are made in
 * onViewCreated and dropped in onDestroy, and onEvent reacts to them. A new-message event only
 * sets a flag, and the refresh waits until onHiddenChanged reveals the fragment. Clearing starts
 * from the right bar button and goes through a confirmation dialog, and deleteAllMessages posts
 * the delete request. reloadIfLoggedIn empties the adapter and refreshes from scratch, but only
 * when the view is bound and the user is logged in.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.norbeza.lib.net.api.ApiParams;
import com.norbeza.lib.net.api.ApiRequest;
import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import com.norbeza.lib.util.ThemeUtils;
import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import app.user.UserSession;
import com.norbeza.zhoumo.ui.BaseFragment;
import com.norbeza.zhoumo.ui.adapter.MessageAdapter;

public class MessageFragment extends BaseFragment implements View.OnClickListener, EventListener {
    public static final int PAGE_SIZE = 20;
    @Bind(R.id.message_listView)
    RefreshAndLoadMoreListView listView;
    MessageAdapter adapter;
    // Set when a new message arrives; the list refreshes once the fragment is shown again.
    private boolean hasNewMessage = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        ThemeUtils.applyTheme(this);
        // The adapter needs the bound list view, so this must come after ButterKnife.bind; it then
        // serves as the refresh, load-more, click and long-click listener.
        adapter = new MessageAdapter(this, listView);
        listView.setAdapter(adapter);
        listView.setNeedImgGetObserver(true);
        listView.setOnRefreshListener(adapter);
        listView.setOnLoadMoreListener(adapter);
        listView.setOnItemClickListener(adapter);
        listView.setOnItemLongClickListener(adapter);
        // The list starts with load-more off, no end-of-list footer and the empty view shown,
        // until the adapter fills it.
        listView.setLoadMore(false);
        listView.setFootNoMore(false);
        listView.showEmptyView(true);
        // Each subscription here is matched by an unsubscribe in onDestroy.
        EventBus.getInstance().subscribe("NOTIFICATION_NAME_NEW_MESSAGE", this);
        EventBus.getInstance().subscribe("on_login", this);
        EventBus.getInstance().subscribe("theme", this);

        if (getActivity() == null) {
            return;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets listView to null, which is why onEvent and reloadIfLoggedIn check it
        // before use.
        ButterKnife.unbind(this);
    }

    @Override
    public String getPageName() {
        return "MessageFragment";
    }

    public String getPageParams() {
        return "{}";
    }

    @Override
    public void onPageShown() {
        super.onPageShown();
        // Page tracking starts only while attached to an activity, and analytics errors are logged
        // rather than thrown.
        if (getActivity() != null) {
            try {
                MobclickAgent.onPageStart("MessageFragment");
            } catch (Exception e) {
                Log.e(getPageName(), "onPageStart", e);
            }
        }
    }

    @Override
    public void onPageHidden() {
        super.onPageHidden();
        try {
            MobclickAgent.onPageEnd("MessageFragment");
        } catch (Exception e) {
            Log.e(getPageName(), "onPageEnd", e);
        }
        // The hide time is stored in the inherited endTime before sendPageTime is called.
        endTime = System.currentTimeMillis();
        sendPageTime();
    }

    public void showClearDialog() {
        // With no messages, a toast is shown instead of the dialog and no delete request is sent.
        if (adapter.getCount() == 0) {
            Toast.makeText(getActivity(), "一条通知都没落下……", Toast.LENGTH_LONG).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("确定清空所有通知？");
        builder.setPositiveButton("确定", new ClearConfirmListener(this));
        // A null listener lets the negative button just dismiss the dialog.
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    public void deleteAllMessages() {
        // The delete request is sent as a POST, and DeleteMessagesCallback receives its result.
        ApiParams method = new ApiParams("message.delete", true);
        method.setHttpMethod("POST");
        new ApiRequest(new DeleteMessagesCallback(this)).send(new ApiParams[]{method});
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().unsubscribe("NOTIFICATION_NAME_NEW_MESSAGE", this);
        EventBus.getInstance().unsubscribe("on_login", this);
        EventBus.getInstance().unsubscribe("theme", this);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The theme is reapplied on every show, not only when a theme event arrives.
        if (!hidden) {
            ThemeUtils.applyTheme(this);
        }
        // The flag is cleared before the refresh, so several new-message events lead to a single
        // refresh on the next show.
        if (!hidden && hasNewMessage) {
            hasNewMessage = false;
            listView.refresh();
        }
    }

    @Override
    public void onEvent(BusEvent event) {
        if ("NOTIFICATION_NAME_NEW_MESSAGE".equals(event.name)) {
            hasNewMessage = true;
        } else if ("on_login".equals(event.name)) {
            // A login event with no payload is ignored, and the list refreshes only if the user is
            // logged in and the view is still bound.
            if (event.payload == null)
                return;
            if (UserSession.getInstance().isLoggedIn() && listView != null) {
                listView.refresh();
            }
        } else if ("theme".equals(event.name)) {
            ThemeUtils.applyTheme(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_right:
                // This check means showClearDialog's empty-list toast is never reached from this
                // button.
                if (adapter.getCount() > 0)
                    showClearDialog();
                break;
            default:
                break;
        }
    }

    public void reloadIfLoggedIn() {
        // Each guard makes the call a no-op: when the fragment is detached, the user is logged
        // out, or the view or adapter is not set up.
        if (!isAdded())
            return;

        if (!UserSession.getInstance().isLoggedIn())
            return;

        if (listView == null || adapter == null)
            return;
        // The old rows and the paging state are reset before the refresh, so loading starts again
        // from the first page.
        adapter.clear();
        adapter.notifyDataSetChanged();
        adapter.resetPage();
        // The footer and loading-more flags are reset so the refresh shows the initial-loading
        // state, as on a first load.
        listView.setInitialLoading(true);
        listView.setFootNoMore(false);
        listView.setLoadingMore(false);
        listView.refresh();
    }
}

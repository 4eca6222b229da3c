package com.norbeza.zhoumo.message;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Notice;
import com.norbeza.zhoumo.main.MainActivity;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.ui.BaseFragment;

import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import app.util.ViewHelper;
import app.startup.AppConfig;
import app.message.MessageDialogClickListener;
import app.message.MessagePresenter;
import app.message.MessagePresenterImpl;
import app.message.MessageRecycleListener;
import app.message.MessageView;
import app.message.NoticeClickListener;
import app.common.util.ThemeHelper;
import app.adapter.MessageListAdapter;
import app.user.UserSession;

import java.util.List;

/**
 * Notification list. It subscribes to three bus events in onViewCreated and drops them in
 * onDestroy.
 */
public class MessageFragment extends BaseFragment implements MessageView, EventListener, View.OnClickListener {
    public MessageListAdapter adapter;
    public MessagePresenter presenter;
    public static final int PAGE_SIZE = 20;
    public RefreshAndLoadMoreListView listView;
    public TextView pushTipView;
    public RelativeLayout rootView;


    /**
     * Does nothing unless the fragment is attached, a user is logged in and the view is built. It
     * then empties the list before refreshing.
     */
    public void reloadMessages() {
        if (!isAdded()) {
            return;
        }
        if (!UserSession.getInstance().isLoggedIn()) {
            return;
        }
        // Both fields are set only in onViewCreated, so they are null before the view exists.
        if (listView == null || adapter == null) {
            return;
        }
        // Old rows are cleared and the change announced before the refresh, so stale notices are
        // not shown while loading.
        adapter.clearItems();
        adapter.notifyDataSetChanged();
        adapter.clearUnreadBadge();
        listView.setInitialLoading(true);
        listView.showEmptyView(true);
        listView.setLoadingMore(false);
        listView.refresh();
    }

    @Override
    public void showToast(String text, int duration) {
        Toast.makeText(this.getActivity(), text, duration).show();
    }

    @Override
    public String getPageName() {
        return "MessageFragment";
    }

    @Override
    public void hideProgress() {
        listView.refresh();
    }

    /**
     * An empty list gets a toast instead of the confirm dialog. Clearing happens only through the
     * positive button's listener.
     */
    public void confirmClearAll() {
        if (adapter.getCount() == 0) {
            // A duration of 1 equals Toast.LENGTH_LONG.
            showToast("一条通知都没落下……", 1);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setTitle("确定清空所有通知？");
        builder.setPositiveButton("确定", new MessageDialogClickListener(this));
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    @Override
    public void onEvent(BusEvent event) {
        // A new message makes the presenter refresh. A login event reloads only if it carries a
        // payload and the session is logged in.
        if ("NOTIFICATION_NAME_NEW_MESSAGE".equals(event.name))
            presenter.beginRefreshing();
        else if ("on_login".equals(event.name)) {
            if (event.payload != null && UserSession.getInstance().isLoggedIn())
                listView.refresh();
        } else if ("theme".equals(event.name)) {
            ThemeHelper.applyFragmentTheme(this);
        }
    }

    @Override
    public void onDataLoaded() {
        adapter.clearItems();
        adapter.notifyDataSetInvalidated();
        this.getActivity().supportInvalidateOptionsMenu();
        listView.setEmptyTextRes(true, R.string.empty_notification, R.drawable.empty_inform);
        listView.setLoadMore(false);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the bar_right button opens the dialog, and only when at least one notice is listed.
        if (id != R.id.bar_right || adapter.getCount() <= 0)
            return;
        confirmClearAll();
    }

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
    public void onDestroy() {
        // These names must match the subscriptions in onViewCreated, or the bus keeps a reference
        // to this fragment.
        EventBus.getInstance().unsubscribe("NOTIFICATION_NAME_NEW_MESSAGE", this);
        EventBus.getInstance().unsubscribe("on_login", this);
        EventBus.getInstance().unsubscribe("theme", this);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            ThemeHelper.applyFragmentTheme(this);
            if (getActivity() instanceof MainActivity) {
                ActionBar actionBar = ((BaseActionBarActivity) getActivity()).getSupportActionBar();
                if ((actionBar != null) && (actionBar.isShowing())) {
                    actionBar.hide();
                }
            }
        }
        // Runs on both hide and show, passing the hidden flag to the presenter.
        presenter.setRefreshing(hidden);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (RefreshAndLoadMoreListView) view.findViewById(R.id.message_listView);
        pushTipView = (TextView) view.findViewById(R.id.message_push);
        rootView = (RelativeLayout) view.findViewById(R.id.root_view);

        ThemeHelper.applyFragmentTheme(this);

        if (this.getActivity() instanceof MainActivity) {
            ActionBar actionBar = ((BaseActionBarActivity) getActivity()).getSupportActionBar();
            if ((actionBar != null) && (actionBar.isShowing())) {
                actionBar.hide();
            }
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
            // The status bar height is added as top margin only when hosted in MainActivity.
            margin.topMargin = ViewHelper.getStatusBarHeight();
            rootView.requestLayout();
        }

        presenter = new MessagePresenterImpl(this);
        // The adapter also acts as the list's refresh, load-more and item click listener.
        adapter = new MessageListAdapter(this, listView);
        listView.setAdapter(adapter);
        listView.setNeedImgGetObserver(true);
        listView.setOnRefreshListener(adapter);
        listView.setOnLoadMoreListener(adapter);
        listView.setOnItemClickListener(adapter);
        listView.setLoadMore(false);
        listView.showEmptyView(true);
        listView.setRecyclerListener(new MessageRecycleListener(this));
        // The first load starts only after the adapter and listeners are attached.
        listView.loadMore();

        List<Notice> notices = AppConfig.notices;
        if ((notices != null) && (!notices.isEmpty())) {
            // Each message-type notice overwrites the tip's text and click handler, so the last
            // match wins.
            for (Notice notice : notices)
                if (notice.getType().equals(Notice.Companion.getTYPE_MESSAGE())) {
                    pushTipView.setVisibility(View.VISIBLE);
                    pushTipView.bringToFront();
                    pushTipView.setText(notice.getTitle());
                    pushTipView.setOnClickListener(new NoticeClickListener(this, notice));
                }
        }

        // Subscribing comes last because the handlers use listView and presenter, which are set
        // above.
        EventBus.getInstance().subscribe("NOTIFICATION_NAME_NEW_MESSAGE", this);
        EventBus.getInstance().subscribe("on_login", this);
        EventBus.getInstance().subscribe("theme", this);
    }
}

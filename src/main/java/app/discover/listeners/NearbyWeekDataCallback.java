/*
 * Delivers activity-list results to the nearby fragment's listView and adapter, dropping any
 * result that arrives after the fragment is no longer added. Success appends items and sets the
 * footer from the page size. When the adapter holds nothing, the empty view is replaced with a
 * nearby-specific message.
 */
package app.discover.listeners;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.WeekItem;
import com.norbeza.zhoumo.ui.fragment.NearbyListFragment;

import app.order.api.ActRepository;

import java.util.List;

import android.support.annotation.NonNull;

public class NearbyWeekDataCallback implements ActRepository.ActListCallback {
    public final NearbyListFragment fragment;

    public NearbyWeekDataCallback(NearbyListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(String errCode, String msg) {
        if (!fragment.isAdded())
            return;
        // An empty adapter only resets the footer, while a non-empty one restarts the refresh
        // state instead; both cases then show the error with the network-failure image.
        if (NearbyListFragment.getListAdapter(fragment).isEmpty()) {
            fragment.listView.resetFootView();
        } else {
            fragment.listView.startRefresh();
        }
        fragment.listView.showEmptyError(msg, R.drawable.network_fail);
    }

    @Override
    public void onSuccess(@NonNull List<? extends WeekItem> weekItems) {
        if (!fragment.isAdded())
            return;
        fragment.listView.resetFootView();
        fragment.listView.startRefresh();
        NearbyListFragment.getListAdapter(fragment).addItems(weekItems);
        // As in the calendar list, fewer than 15 items marks the last page: 14 items shows the
        // no-more footer, while 15 enables load-more.
        if (weekItems.size() < 15) {
            fragment.listView.setFootNoMoreRes(true, R.string.empty_act);
        } else {
            fragment.listView.setLoadMore(true);
        }
        fragment.listView.showEmptyView(false);

        // The adapter's total is checked after the empty view was hidden above, so only a list
        // with no items at all turns load-more off and shows the no_events image.
        if (NearbyListFragment.getListAdapter(fragment).getCount() == 0) {
            fragment.listView.setLoadMore(false);
            fragment.listView.showEmptyError("啊哦，你附近暂时还没有活动\n换个地方看看呗", R.drawable.no_events);
        }
    }
}

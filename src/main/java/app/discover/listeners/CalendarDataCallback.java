/*
 * Feeds activity-list results from ActRepository into a CalendarFragment, working directly on the
 * fragment's public views and its list adapter. Each callback returns at once if the fragment is
 * no longer added. On success the items are appended and the footer switches between load-more and
 * no-more. The empty view follows the adapter's total count, and the calendar widget is revealed
 * on the first load.
 */
package app.discover.listeners;

import android.view.View;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ZhoumoApp;
import com.norbeza.zhoumo.data.WeekItem;
import com.norbeza.zhoumo.ui.fragment.CalendarFragment;

import app.order.api.ActRepository;
import app.util.ToastUtils;

import java.util.List;

import android.support.annotation.NonNull;

public class CalendarDataCallback implements ActRepository.ActListCallback {
    public final CalendarFragment fragment;

    public CalendarDataCallback(CalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(String errCode, String msg) {
        if (!fragment.isAdded())
            return;
        // On failure the list still leaves its refreshing and footer states, then shows the
        // message with the network-failure image and repeats it as a toast.
        fragment.actList.startRefresh();
        fragment.actList.resetFootView();
        fragment.actList.showEmptyError(msg, R.drawable.network_fail);
        ToastUtils.showToast(ZhoumoApp.getContext(), msg);
    }

    @Override
    public void onSuccess(@NonNull List<? extends WeekItem> weekItems) {
        if (!fragment.isAdded())
            return;
        CalendarFragment.getListAdapter(fragment).addItems(weekItems);
        fragment.actList.startRefresh();
        fragment.actList.resetFootView();

        // A page shorter than 15 items counts as the last one: 9 items shows the no-more footer,
        // while exactly 15 enables load-more.
        if (weekItems.size() < 15) {
            fragment.actList.setFootNoMoreRes(true, R.string.empty_act);
        } else {
            fragment.actList.setLoadMore(true);
        }
        // This tests the adapter's total after appending, not this page, so an empty later page
        // keeps earlier items visible.
        if (CalendarFragment.getListAdapter(fragment).getCount() == 0) {
            fragment.actList.setEmptyTextRes(true, R.string.empty_act, R.drawable.empty_search);
        } else {
            fragment.actList.showEmptyView(false);
        }
        // firstLoad is cleared here, so the calendar widget and its background are made visible
        // only on the first successful load.
        if (fragment.firstLoad) {
            fragment.calendarWidget.setVisibility(View.VISIBLE);
            if (fragment.calBackground.getVisibility() != View.VISIBLE)
                fragment.calBackground.setVisibility(View.VISIBLE);
            fragment.firstLoad = false;
        }
        // Raising these four views in this order leaves sortBackground on top, then headLayout,
        // then calendarWidget, with calBackground beneath them.
        fragment.calBackground.bringToFront();
        fragment.calendarWidget.bringToFront();
        fragment.headLayout.bringToFront();
        fragment.sortBackground.bringToFront();
    }
}

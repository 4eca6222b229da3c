/*
 * Routes activity-list results into a DailyListFragment's sortList and list adapter. Errors reset
 * the footer and show the message with the network-failure image. Successes append the items and
 * then show or hide the empty view based on the adapter's total count.
 */
package app.discover.listeners;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.WeekItem;
import com.norbeza.zhoumo.ui.fragment.DailyListFragment;

import app.order.api.ActRepository;

import java.util.List;

import android.support.annotation.NonNull;

public class DailyListDataCallback implements ActRepository.ActListCallback {
    public final DailyListFragment fragment;

    public DailyListDataCallback(DailyListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(String errCode, String msg) {
        // Once the fragment is no longer added, the list views are left untouched.
        if (!fragment.isAdded())
            return;
        fragment.sortList.resetFootView();
        fragment.sortList.showEmptyError(msg, R.drawable.network_fail);
    }

    @Override
    public void onSuccess(@NonNull List<? extends WeekItem> weekItems) {
        if (!fragment.isAdded())
            return;
        fragment.sortList.resetFootView();
        // The footer is reset before appending, so each page starts from a clean footer state.
        DailyListFragment.getListAdapter(fragment).addItems(weekItems);

        // The count is checked after appending, so an empty page still hides the empty view when
        // earlier items exist.
        if (DailyListFragment.getListAdapter(fragment).getCount() == 0) {
            fragment.sortList.setEmptyTextRes(true, R.string.empty_act, R.drawable.empty_search);
        } else {
            fragment.sortList.showEmptyView(false);
        }
    }
}

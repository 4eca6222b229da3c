/*
 * Receives a page of week items for the featured list and updates FeatureFragment's adapter and
 * list view, or its footer and error view when the load fails. Both paths return early if the
 * fragment is no longer added.
 */
package app.discover.listeners;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.WeekItem;
import com.norbeza.zhoumo.ui.fragment.FeatureFragment;

import java.util.List;

import android.support.annotation.NonNull;
import app.order.api.ActRepository;

public class FeatureWeekListener implements ActRepository.ActListCallback {

    public final FeatureFragment fragment;

    public FeatureWeekListener(FeatureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        if (!fragment.isAdded()) {
            return;
        }
        // When items are already shown, only the footer is reset and the list stays as it is. With
        // no items, an empty-state error with the message is shown instead.
        if (!fragment.adapter.isEmpty()) {
            //获取数据的时候失败了
            fragment.listView.resetFootView();
        } else {
            fragment.listView.startRefresh();
            fragment.listView.showEmptyError(errorMessage, 0);
        }
        fragment.listView.onLoadError();
    }

    @Override
    public void onSuccess(@NonNull final List<? extends WeekItem> items) {
        if (!fragment.isAdded()) {
            return;
        }
        fragment.listView.resetFootView();
        fragment.listView.startRefresh();
        fragment.adapter.addItems(items);
        // A page shorter than 15 items, such as 12, marks the end of the data and shows the
        // no-more footer.
        if (items.size() < 15) {// 服务器不足15条，没有更多数据了
            fragment.listView.setFootNoMoreRes(true, R.string.featured_no_more);
        }

        if (fragment.adapter.getCount() < 1) {
            fragment.listView.setEmptyTextRes(true, R.string.empty_act, R.drawable.noevent);
        } else {
            fragment.listView.showEmptyView(false);
        }
    }
}

/*
 * Delivers the result of a filter-based page load to the presenter's view. On success the returned
 * list replaces the shown items; on error only the message reaches the view and the error code is
 * dropped.
 */
package zalderel.listeners;

import android.support.annotation.NonNull;

import com.norbeza.zhoumo.data.WeekItem;

import app.order.api.ActRepository;

import java.util.List;

public class WeekRefreshCallback implements ActRepository.ActListCallback {

    public final ZaldeRelListPresenter presenter;

    public WeekRefreshCallback(ZaldeRelListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        ZaldeRelListPresenter.getView(presenter).showError(errorMessage);
    }

    @Override
    public void onSuccess(@NonNull List<? extends WeekItem> data) {
        ZaldeRelListPresenter.getView(presenter).showWeekItems(data);
    }
}

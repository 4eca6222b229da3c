/*
 * Delivers the result of a bundle-based page load to the presenter's view. On success it appends
 * the items and always flags them as the last page; on error it passes on only the message and
 * drops the error code.
 */
package zalderel.listeners;

import android.support.annotation.NonNull;

import com.norbeza.zhoumo.data.WeekItem;

import app.order.api.ActRepository;

import java.util.List;

public class WeekAppendCallback implements ActRepository.ActListCallback {

    public final ZaldeRelListPresenter presenter;

    public WeekAppendCallback(ZaldeRelListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        ZaldeRelListPresenter.getView(presenter).showError(errorMessage);
    }

    @Override
    public void onSuccess(@NonNull List<? extends WeekItem> data) {
        ZaldeRelListPresenter.getView(presenter).appendWeekItems(data, true);
    }
}

/*
 * Passes a list load result from the repository to the act list view: an error becomes showError
 * with the message, and items are shown tagged with 17.
 */
package app.act.list;

import com.norbeza.zhoumo.data.WeekItem;

import app.order.api.ActRepository;

import android.support.annotation.NonNull;

import java.util.List;

public class Type17ListCallback implements ActRepository.ActListCallback {
    public final ActListPresenterImpl presenter;

    public Type17ListCallback(ActListPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(String code, String message) {
        ActListPresenterImpl.getView(presenter).showError(message);
    }

    /**
     * The presenter uses this callback for every type other than 33 and 49, and the tag tells the
     * view which loader produced the items.
     */
    @Override
    public void onSuccess(@NonNull List<? extends WeekItem> items) {
        ActListPresenterImpl.getView(presenter).showList(items, 17);
    }
}

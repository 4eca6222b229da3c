/*
 * Passes a list load result from the repository to the act list view: an error becomes showError
 * with the message, and items are shown tagged with 49.
 */
package app.act.list;

import com.norbeza.zhoumo.data.WeekItem;

import app.order.api.ActRepository;

import android.support.annotation.NonNull;

import java.util.List;

public class Type49ListCallback implements ActRepository.ActListCallback {
    public final ActListPresenterImpl presenter;

    public Type49ListCallback(ActListPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(String code, String message) {
        ActListPresenterImpl.getView(presenter).showError(message);
    }

    /**
     * The presenter uses this callback only for type 49, so the tag matches the presenter's type.
     */
    @Override
    public void onSuccess(@NonNull List<? extends WeekItem> items) {
        ActListPresenterImpl.getView(presenter).showList(items, 49);
    }
}

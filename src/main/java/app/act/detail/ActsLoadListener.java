/*
 * Receives the related-acts list for the act detail presenter and hands the items, with their
 * keyword, to the view while the view is active.
 */
package app.act.detail;

import com.norbeza.zhoumo.data.Act;

import app.order.api.ActRepository;

import android.support.annotation.NonNull;

import java.util.ArrayList;

public class ActsLoadListener implements ActRepository.ActsCallback {
    public final ActDetailPresenter presenter;

    public ActsLoadListener(ActDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(@NonNull ArrayList<Act> items, @NonNull String keyword) {
        if (!ActDetailPresenter.getView(presenter).isActive()) return;
        ActDetailPresenter.getView(presenter).bindRelatedActs(items, keyword);
    }

    @Override
    public void onError(String code, String message) {
    }
}

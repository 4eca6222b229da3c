/*
 * Relays the result of MessageApi's mark-read request to the presenter's view: a failure shows the
 * server message as a short toast, and success calls the view's data-loaded hook.
 */
package app.message;

import android.widget.Toast;

import app.order.api.MessageApi;

public class LoadCallback implements MessageApi.MessageSuccessCallback {
    public final MessagePresenterImpl presenter;

    public LoadCallback(MessagePresenterImpl messagePresenter) {
        presenter = messagePresenter;
    }

    @Override
    public void onError(String errorCode, String err) {
        presenter.view.showToast(err, Toast.LENGTH_SHORT);
    }

    @Override
    public void onSuccess() {
        presenter.view.onDataLoaded();
    }
}

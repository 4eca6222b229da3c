package app.shop.certification;

import app.order.api.ShopApi2;

/**
 * Routes the submit outcome to the view: the error message to showName, the returned id to
 * showAddress.
 */
public class SubmitResultHandler implements ShopApi2.ShopIdCallback {
    public final CertificationPresenter presenter;

    public SubmitResultHandler(CertificationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(String code, String message) {
        CertificationPresenter.getView(presenter).showName(message);
    }

    @Override
    public void onSuccess(String id) {
        CertificationPresenter.getView(presenter).showAddress(id);
    }
}

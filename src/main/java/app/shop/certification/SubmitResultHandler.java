/*
 * Passes the submit result to the view: an error message goes to showName and a returned id to
 * showAddress; presenter state is left unchanged.
 */
package app.shop.certification;

import app.order.api.ShopRepository;

public class SubmitResultHandler implements ShopRepository.ShopIdCallback {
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

/*
 * Forwards genre results requested by TagPresenter to the tag view, dropping both results and
 * errors while the view reports itself inactive.
 */
package app.shop.certification;

import com.norbeza.zhoumo.data.Genre;

import app.order.api.ShopRepository;

import java.util.List;

public class TagCallback implements ShopRepository.GenreCallback {

    public final TagPresenter presenter;

    public TagCallback(TagPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(List<Genre> data, int totalCount) {
        if (!presenter.view.isActive()) {
            return;
        }
        // totalCount is ignored; only the list is shown.
        presenter.view.showTags(data);
    }

    @Override
    public void onError(String code, String error) {
        if (!presenter.view.isActive()) {
            return;
        }
        presenter.view.showError(error);
    }
}

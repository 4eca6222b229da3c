package app.shop.certification;

import com.norbeza.zhoumo.data.Genre;

import app.order.api.ShopApi2;

import java.util.List;

public class TagCallback implements ShopApi2.GenreCallback {

    public final TagPresenter presenter;

    public TagCallback(TagPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Both results are dropped once the view reports it is inactive.
     */
    @Override
    public void onSuccess(List<Genre> data, int totalCount) {
        if (!presenter.view.isActive()) {
            return;
        }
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

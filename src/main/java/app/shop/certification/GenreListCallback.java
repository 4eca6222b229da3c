/*
 * Forwards genre results from the repository to the genre list view; totalCount is ignored.
 */
package app.shop.certification;

import com.norbeza.zhoumo.data.Genre;

import app.order.api.ShopRepository;

import java.util.List;

public class GenreListCallback implements ShopRepository.GenreCallback {

    public final GenreListPresenter presenter;

    public GenreListCallback(GenreListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(List<Genre> data, int totalCount) {

        // No isActive check is made here, unlike TagCallback, so the view is called whatever its
        // state.
        presenter.view.showGenres(data);
    }

    @Override
    public void onError(String code, String error) {
        presenter.view.showError(error);
    }
}

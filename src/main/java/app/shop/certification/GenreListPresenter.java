/*
 * Loads the genre list through ShopService and hands the results to GenreListCallback.
 */
package app.shop.certification;

import app.order.api.ShopRepository;
import app.order.api.ShopService;

public class GenreListPresenter implements GenreLoader {

    public ShopRepository repository;
    public GenreListView view;

    public GenreListPresenter(GenreListView view) {
        this.view = view;
        repository = new ShopService();
    }

    @Override
    public void loadGenres() {
        // Passes 0 as the first argument; TagPresenter makes the same call with 1.
        repository.loadGenres(0, new GenreListCallback(this));
    }
}
